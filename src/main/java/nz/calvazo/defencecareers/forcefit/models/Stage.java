package nz.calvazo.defencecareers.forcefit.models;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Entity for one stage of a challenge. Its to-one theme and to-many levels and trophies load
 * lazily through the attached DaoSession, so those accessors throw DaoException while the entity
 * is detached.
 */
public class Stage {

    /**
     * The status field holds one of these three strings. getEnumFromStringStatus maps any other
     * string to INCOMPLETE.
     */
    public final static String    STAGESTATUS_INCOMPLETE_STR = "incomplete";
    public final static String    STAGESTATUS_COMPLETE_BEG_STR  = "complete_beginner";
    public final static String    STAGESTATUS_COMPLETE_ADV_STR  = "complete_advanced";

    // Enum of the finite set of stage statuses; stored in the db as the strings above.
    public enum StageStatus {
        /**
         * Trophy lookups depend on this order. The ordinal minus one gives the trophy difficulty,
         * so reordering or inserting values changes which trophy is found.
         */
        INCOMPLETE,
        COMPLETE_BEGINNER,
        COMPLETE_ADVANCED,
    };

    /**
     * Identifier
     */
    private Long id;

    /**
     * Name
     */
    private String name;

    /**
     * Status
     */
    private String status;

    /**
     * Is Current Stage
     */
    private Boolean isCurrent;

    /**
     * Recommended Eight Week Level
     */
    private Integer recommendedEightWeekLevel;

    /**
     * Index
     */
    private Integer index;

    /**
     * Background Image
     */
    private String backgroundImage;

    /**
     * Theme
     */
    private StageTheme theme;

    private Long themeId;

    private List<Level> levels;

    private List<Trophy> trophies;

	/**
	 * Reference to Challenge, addressed by ID
	 */
	private long challengeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StageDao myDao;

    /**
     * Holds the themeId that theme was last loaded for. When themeId changes, getTheme reloads.
     */
    private Long theme__resolvedKey;

    /** Used to contain observers of data updates for this record */
    private ArrayList<RoamCallbacks.GenericObserver> updateListeners = new ArrayList<>();

    public Stage() {
    }

    public Stage(Long id) {
        this.id = id;
    }

    public Stage(Long id, String name, String status, Boolean isCurrent, Integer recommendedEightWeekLevel, Integer index, String backgroundImage, Long themeId, long challengeId) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.isCurrent = isCurrent;
        this.recommendedEightWeekLevel = recommendedEightWeekLevel;
        this.index = index;
        this.backgroundImage = backgroundImage;
        this.themeId = themeId;
        this.challengeId = challengeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public Integer getRecommendedEightWeekLevel() {
        return recommendedEightWeekLevel;
    }

    public void setRecommendedEightWeekLevel(Integer recommendedEightWeekLevel) {
        this.recommendedEightWeekLevel = recommendedEightWeekLevel;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public long getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(long challengeId) {
        this.challengeId = challengeId;
    }

    /** To-one relationship, resolved on first access. */
    public StageTheme getTheme() {
        Long __key = this.themeId;
        // Reloads whenever themeId differs from the key that was cached. With a null themeId and
        // no cached key, this condition stays true, so every call runs a load with a null key.
        if (theme__resolvedKey == null || !theme__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StageThemeDao targetDao = daoSession.getStageThemeDao();
            StageTheme themeNew = targetDao.load(__key);
            synchronized (this) {
                theme = themeNew;
            	theme__resolvedKey = __key;
            }
        }
        return theme;
    }

    public void setTheme(StageTheme theme) {
        synchronized (this) {
            this.theme = theme;
            // Keeps themeId and the cache key equal to the assigned object, so the next getTheme
            // returns it without querying.
            themeId = theme == null ? null : theme.getId();
            theme__resolvedKey = themeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Level> getLevels() {
        if (levels == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LevelDao targetDao = daoSession.getLevelDao();
            // The query runs outside the lock. Two threads may both run it, but only the first
            // result is kept.
            List<Level> levelsNew = targetDao._queryStage_Levels(id);
            synchronized (this) {
                if (levels == null) {
                    levels = levelsNew;
                }
            }
        }
        return levels;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLevels() {
        levels = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Trophy> getTrophies() {
        if (trophies == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrophyDao targetDao = daoSession.getTrophyDao();
            List<Trophy> trophiesNew = targetDao._queryStage_Trophies(id);
            synchronized (this) {
                if (trophies == null) {
                    trophies = trophiesNew;
                }
            }
        }
        return trophies;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrophies() {
        trophies = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public static StageStatus getEnumFromStringStatus(String stringStatus)
    {
        // Any string that is not recognised falls back to INCOMPLETE. A null stringStatus throws
        // NullPointerException because equals is called on it.
        StageStatus result = StageStatus.INCOMPLETE;
        if (stringStatus.equals(STAGESTATUS_INCOMPLETE_STR)) {
            result = StageStatus.INCOMPLETE;
        }
        else if (stringStatus.equals(STAGESTATUS_COMPLETE_BEG_STR)) {
            result = StageStatus.COMPLETE_BEGINNER;
        }
        else if (stringStatus.equals(STAGESTATUS_COMPLETE_ADV_STR)) {
            result = StageStatus.COMPLETE_ADVANCED;
        }
        return result;
    }

    public static String getStringFromEnumStatus(StageStatus enumStatus)
    {
        String result = STAGESTATUS_INCOMPLETE_STR;
        // A null enumStatus throws NullPointerException when the switch runs.
        switch (enumStatus) {
            case INCOMPLETE: result = STAGESTATUS_INCOMPLETE_STR; break;
            case COMPLETE_BEGINNER: result = STAGESTATUS_COMPLETE_BEG_STR; break;
            case COMPLETE_ADVANCED: result = STAGESTATUS_COMPLETE_ADV_STR; break;
        }
        return result;
    }

    /**
     * Relies on Level.LevelStatus having same-named INCOMPLETE, COMPLETE_BEGINNER and
     * COMPLETE_ADVANCED constants. A null status throws.
     */
    public static StageStatus getStatusFromLevelStatus(Level.LevelStatus status)
    {
        StageStatus result = StageStatus.INCOMPLETE;

        switch (status) {
            case INCOMPLETE: result = StageStatus.INCOMPLETE; break;
            case COMPLETE_BEGINNER: result = StageStatus.COMPLETE_BEGINNER; break;
            case COMPLETE_ADVANCED: result = StageStatus.COMPLETE_ADVANCED; break;
        }

        return result;
    }

    /**
     * Get current status, as enumerated stage status
     */
    public StageStatus getStatusEnum()
    {
        return getEnumFromStringStatus(status);
    }

	/**
	 *
	 * @param listener Add a observer of changes to this object
	 */
	public void addUpdateListener(RoamCallbacks.GenericObserver listener)
	{
		// Rejects a null listener so notifyUpdateListener never receives one through this path.
		// Duplicates are ignored, so each observer is notified at most once per update.
		Utils.validate(listener, "Stage.addUpdateListener added listener that is null!"); // quick NPE prevention
		if (!updateListeners.contains(listener)) { updateListeners.add(listener);}
	}

	public void removeUpdateListener(RoamCallbacks.GenericObserver listener)
	{
		Utils.validate(listener, "Stage.removeUpdateListener tried to remove listener that is null");
		updateListeners.remove(listener);
	}

	/**
	 * Notify all of our current observers that this object has updated their data
	 */
	public void notifyUpdateListener()
	{for (RoamCallbacks.GenericObserver obs : updateListeners) if(obs != null) obs.onUpdate();}


	/**
	 * JOINED DATA QUERYING
	 */

	/**
	 * Get highest possible difficulty achievable by these levels
	 * NOTE: This does NOT check if all levels in a stage are complete, simply what the highest difficulty level is
	 */
	public int getHighestPossibleDifficulty()
	{
		// Starts at 0, so a stage with no levels, or only levels with negative difficulty, returns
		// 0.
		int highestDifficulty = 0;
		for (Level level : getLevels()){
			if (level.getHighestPossibleDifficulty() > highestDifficulty) highestDifficulty = level.getHighestPossibleDifficulty();
		}
		return highestDifficulty;
	}

	/**
	 * Queries the db for the challenge referenced by challengeId.
	 * @return Parent Challenge
     */
	public Challenge getParentChallenge()
	{
		long recordId = getChallengeId();
		// Assumes the challenge row exists. With no match, get(0) throws
		// IndexOutOfBoundsException. This call uses the global DB and does not need this entity to
		// be attached.
		return Utils.getDB().getChallengeDao().queryBuilder().where(ChallengeDao.Properties.Id.eq(recordId)).list().get(0);
	}

    /**
     * Returns the first level in query order whose status is INCOMPLETE, or null when every level
     * is complete or there are no levels.
     */
    public Level getFirstIncompleteLevel()
    {
        Level result = null;
        List<Level> levelList = getLevels();
        for(Level curLevel : levelList) {
            if(curLevel.getStatusEnum() == Level.LevelStatus.INCOMPLETE) {
                result = curLevel;
                break;
            }
        }

        return result;
    }

    /**
     * Counts only the leading run of completed levels and stops at the first incomplete one. For
     * example, the statuses done, done, incomplete, done give 2, not 3.
     */
    public int getNumLevelsComplete()
    {
        int result = 0;
        List<Level> levelList = getLevels();
        for (int i=0; i<levelList.size(); ++i)
        {
            Level curLevel = levelList.get(i);
            if (curLevel.getStatusEnum() != Level.LevelStatus.INCOMPLETE)
                ++result;
            else
                break;
        }

        return result;
    }

    /**
     * For INCOMPLETE the target difficulty is -1, for COMPLETE_BEGINNER it is 0, and for
     * COMPLETE_ADVANCED it is 1. Returns null when no trophy has that difficulty.
     */
    public Trophy getTrophyForState(StageStatus state)
    {
        Trophy result = null;
        for (Trophy curTrophy : getTrophies()) {
            // Want the trophy matching the difficulty achieved, which is one less than the state's ordinal (accounting for incomplete)
            if (state.ordinal() - 1 == curTrophy.getDifficulty()) {
                result = curTrophy;
                break;
            }
        }
        return result;
    }

    /**
     * @return number of registered update listeners
     */
    public int getNumListeners() { return updateListeners.size(); }

	/**
	 *
	 * @return Get best achieved trophy
	 */
	public Trophy getTrophyForCurrentState()
    {
        return getTrophyForState(getStatusEnum());
    }

    public Trophy getEightWeekTrophyForCurrentState()
    {
        // Reads the same status string through the eight-week status scheme instead of
        // StageStatus.
        boolean completedStage = EightWeekStatus.getEightWeekStatusFromString(status) != EightWeekStatus.EightWeekStatusE.INCOMPLETE;
        // Any completed eight-week state maps to the difficulty-0 trophy. Incomplete maps to -1,
        // matching the INCOMPLETE slot in getTrophyForState.
        int difficulty = completedStage ? 0 : -1;

        Trophy result = null;
        for (Trophy curTrophy : getTrophies()) {
            if (difficulty == curTrophy.getDifficulty()) {
                result = curTrophy;
                break;
            }
        }
        return result;
    }

    // KEEP METHODS END

}
