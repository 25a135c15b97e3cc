/*
 * Fetches trophies from the local database through the DAO session, filtered by trophy type and,
 * unless the difficulty is -1, by difficulty, sorted by name ascending. The three convenience
 * methods fix the type and delegate to getListTrophiesFromType; only the stage variant is
 * synchronized on the manager.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import java.util.List;

import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Trophy;
import nz.calvazo.defencecareers.forcefit.models.TrophyDao;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class TrophyManager
{
    //region Members
    private static TrophyManager ourInstance = new TrophyManager();
    //endregion

    public static TrophyManager getInstance()
    {
        return ourInstance;
    }

    private TrophyManager()
    { }

    public List<Trophy> getListMainChallengeTrophies(int difficulty)
    {
        return getListTrophiesFromType(Trophy.TrophyType.CHALLENGE_MAIN, difficulty);
    }

    public List<Trophy> getListAdditionalChallengeTrophies(int difficulty)
    {
        return getListTrophiesFromType(Trophy.TrophyType.CHALLENGE_ADDITIONAL, difficulty);
    }

    public synchronized List<Trophy> getListStageTrophies(int difficulty)
    {
        return getListTrophiesFromType(Trophy.TrophyType.STAGE, difficulty);
    }

    public List<Trophy> getListTrophiesFromType(Trophy.TrophyType type, int difficulty)
    {
        // Null, not an empty list, is returned when Utils.getDB() gives no session, so callers
        // must check for it.
        List<Trophy> result = null;

        DaoSession session = Utils.getDB();
        if(session != null)
        {
            // The enum is converted to its stored string form before being matched against the
            // type column.
            String mainType = Trophy.getStringFromEnumType(type);
            //a difficulty of -1 means all difficulties
            if(difficulty != -1)
            {
                // Both conditions must hold; for example, STAGE with difficulty 2 returns only
                // stage trophies of difficulty 2.
                result = session.getTrophyDao().queryBuilder().where(
                        TrophyDao.Properties.Type.eq(mainType),
                        TrophyDao.Properties.Difficulty.eq(difficulty)).orderAsc(TrophyDao.Properties.Name).list();
            }
            else
            {
                result = session.getTrophyDao().queryBuilder().where(
                        TrophyDao.Properties.Type.eq(mainType)).orderAsc(TrophyDao.Properties.Name).list();
            }
        }

        return result;
    }
}
