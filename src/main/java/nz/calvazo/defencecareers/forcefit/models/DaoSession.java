/*
 * Holds one DAO instance per entity for a single unit of work over a shared SQLiteDatabase. The
 * constructor copies each template configuration built by DaoMaster and gives each copy an
 * identity scope of the requested type. Only then does it build the DAOs from those copies, so all
 * DAOs in this session share its caching policy while other sessions keep their own caches. Each
 * DAO is also registered under its entity class so the base session's generic entity methods can
 * route to it. clear empties all identity caches at once, and the getters return the same DAO
 * objects for the life of the session.
 */
package nz.calvazo.defencecareers.forcefit.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations; each owns the identity scope its DAO
     * uses, which is why clear works through these rather than through the DAOs.
     */
    private final DaoConfig settingsDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig trophyDaoConfig;
    private final DaoConfig valueDaoConfig;
    private final DaoConfig infoSectionDaoConfig;
    private final DaoConfig infoDaoConfig;
    private final DaoConfig objectiveColourDaoConfig;
    private final DaoConfig stageThemeDaoConfig;
    private final DaoConfig objectiveDaoConfig;
    private final DaoConfig exerciseDaoConfig;
    private final DaoConfig xGroupDaoConfig;
    private final DaoConfig xSetDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig levelDaoConfig;
    private final DaoConfig stageDaoConfig;
    private final DaoConfig filterVideoUrlDaoConfig;
    private final DaoConfig filterExerciseInfoDaoConfig;
    private final DaoConfig taskFilterDaoConfig;
    private final DaoConfig challengeDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig notificationDaoConfig;

    /**
     * Created once in the constructor and never replaced, so callers may keep the references
     * returned by the getters.
     */
    private final SettingsDao settingsDao;
    private final ImageDao imageDao;
    private final TrophyDao trophyDao;
    private final ValueDao valueDao;
    private final InfoSectionDao infoSectionDao;
    private final InfoDao infoDao;
    private final ObjectiveColourDao objectiveColourDao;
    private final StageThemeDao stageThemeDao;
    private final ObjectiveDao objectiveDao;
    private final ExerciseDao exerciseDao;
    private final xGroupDao xGroupDao;
    private final xSetDao xSetDao;
    private final TaskDao taskDao;
    private final LevelDao levelDao;
    private final StageDao stageDao;
    private final FilterVideoUrlDao filterVideoUrlDao;
    private final FilterExerciseInfoDao filterExerciseInfoDao;
    private final TaskFilterDao taskFilterDao;
    private final ChallengeDao challengeDao;
    private final UserDao userDao;
    private final NotificationDao notificationDao;

    /**
     * daoConfigMap must contain every DAO class used below; a missing entry makes Map.get return
     * null and the clone call throw NullPointerException, aborting session creation.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that every DAO in this session reads and writes through.
        super(db);

        // Cloning keeps the identity scope out of the shared template, so two sessions from one
        // DaoMaster never share cached entities. initIdentityScope must run before the DAO is
        // built from this config.
        settingsDaoConfig = daoConfigMap.get(SettingsDao.class).clone();
        settingsDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        trophyDaoConfig = daoConfigMap.get(TrophyDao.class).clone();
        trophyDaoConfig.initIdentityScope(type);

        valueDaoConfig = daoConfigMap.get(ValueDao.class).clone();
        valueDaoConfig.initIdentityScope(type);

        infoSectionDaoConfig = daoConfigMap.get(InfoSectionDao.class).clone();
        infoSectionDaoConfig.initIdentityScope(type);

        infoDaoConfig = daoConfigMap.get(InfoDao.class).clone();
        infoDaoConfig.initIdentityScope(type);

        objectiveColourDaoConfig = daoConfigMap.get(ObjectiveColourDao.class).clone();
        objectiveColourDaoConfig.initIdentityScope(type);

        stageThemeDaoConfig = daoConfigMap.get(StageThemeDao.class).clone();
        stageThemeDaoConfig.initIdentityScope(type);

        objectiveDaoConfig = daoConfigMap.get(ObjectiveDao.class).clone();
        objectiveDaoConfig.initIdentityScope(type);

        exerciseDaoConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseDaoConfig.initIdentityScope(type);

        xGroupDaoConfig = daoConfigMap.get(xGroupDao.class).clone();
        xGroupDaoConfig.initIdentityScope(type);

        xSetDaoConfig = daoConfigMap.get(xSetDao.class).clone();
        xSetDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        levelDaoConfig = daoConfigMap.get(LevelDao.class).clone();
        levelDaoConfig.initIdentityScope(type);

        stageDaoConfig = daoConfigMap.get(StageDao.class).clone();
        stageDaoConfig.initIdentityScope(type);

        filterVideoUrlDaoConfig = daoConfigMap.get(FilterVideoUrlDao.class).clone();
        filterVideoUrlDaoConfig.initIdentityScope(type);

        filterExerciseInfoDaoConfig = daoConfigMap.get(FilterExerciseInfoDao.class).clone();
        filterExerciseInfoDaoConfig.initIdentityScope(type);

        taskFilterDaoConfig = daoConfigMap.get(TaskFilterDao.class).clone();
        taskFilterDaoConfig.initIdentityScope(type);

        challengeDaoConfig = daoConfigMap.get(ChallengeDao.class).clone();
        challengeDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        // Built only after every config above has its identity scope, since each DAO is
        // constructed from its config and is handed this session.
        settingsDao = new SettingsDao(settingsDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        trophyDao = new TrophyDao(trophyDaoConfig, this);
        valueDao = new ValueDao(valueDaoConfig, this);
        infoSectionDao = new InfoSectionDao(infoSectionDaoConfig, this);
        infoDao = new InfoDao(infoDaoConfig, this);
        objectiveColourDao = new ObjectiveColourDao(objectiveColourDaoConfig, this);
        stageThemeDao = new StageThemeDao(stageThemeDaoConfig, this);
        objectiveDao = new ObjectiveDao(objectiveDaoConfig, this);
        exerciseDao = new ExerciseDao(exerciseDaoConfig, this);
        xGroupDao = new xGroupDao(xGroupDaoConfig, this);
        xSetDao = new xSetDao(xSetDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        levelDao = new LevelDao(levelDaoConfig, this);
        stageDao = new StageDao(stageDaoConfig, this);
        filterVideoUrlDao = new FilterVideoUrlDao(filterVideoUrlDaoConfig, this);
        filterExerciseInfoDao = new FilterExerciseInfoDao(filterExerciseInfoDaoConfig, this);
        taskFilterDao = new TaskFilterDao(taskFilterDaoConfig, this);
        challengeDao = new ChallengeDao(challengeDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);

        // Maps each entity class to its DAO for the base class's generic operations, such as
        // insert or load given an entity or its class. An entity type left out here could still be
        // used through its getter, but not through those generic methods.
        registerDao(Settings.class, settingsDao);
        registerDao(Image.class, imageDao);
        registerDao(Trophy.class, trophyDao);
        registerDao(Value.class, valueDao);
        registerDao(InfoSection.class, infoSectionDao);
        registerDao(Info.class, infoDao);
        registerDao(ObjectiveColour.class, objectiveColourDao);
        registerDao(StageTheme.class, stageThemeDao);
        registerDao(Objective.class, objectiveDao);
        registerDao(Exercise.class, exerciseDao);
        registerDao(xGroup.class, xGroupDao);
        registerDao(xSet.class, xSetDao);
        registerDao(Task.class, taskDao);
        registerDao(Level.class, levelDao);
        registerDao(Stage.class, stageDao);
        registerDao(FilterVideoUrl.class, filterVideoUrlDao);
        registerDao(FilterExerciseInfo.class, filterExerciseInfoDao);
        registerDao(TaskFilter.class, taskFilterDao);
        registerDao(Challenge.class, challengeDao);
        registerDao(User.class, userDao);
        registerDao(Notification.class, notificationDao);
    }
    
    /**
     * Drops all cached entity objects in this session, so later loads read rows from the database
     * again instead of returning earlier instances; stored data is untouched. Rows changed without
     * going through these DAOs are only seen fresh after this call.
     */
    public void clear() {
        settingsDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        trophyDaoConfig.getIdentityScope().clear();
        valueDaoConfig.getIdentityScope().clear();
        infoSectionDaoConfig.getIdentityScope().clear();
        infoDaoConfig.getIdentityScope().clear();
        objectiveColourDaoConfig.getIdentityScope().clear();
        stageThemeDaoConfig.getIdentityScope().clear();
        objectiveDaoConfig.getIdentityScope().clear();
        exerciseDaoConfig.getIdentityScope().clear();
        xGroupDaoConfig.getIdentityScope().clear();
        xSetDaoConfig.getIdentityScope().clear();
        taskDaoConfig.getIdentityScope().clear();
        levelDaoConfig.getIdentityScope().clear();
        stageDaoConfig.getIdentityScope().clear();
        filterVideoUrlDaoConfig.getIdentityScope().clear();
        filterExerciseInfoDaoConfig.getIdentityScope().clear();
        taskFilterDaoConfig.getIdentityScope().clear();
        challengeDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the field fixed in the constructor and never creates a new DAO.
     */
    public SettingsDao getSettingsDao() {
        return settingsDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public TrophyDao getTrophyDao() {
        return trophyDao;
    }

    public ValueDao getValueDao() {
        return valueDao;
    }

    public InfoSectionDao getInfoSectionDao() {
        return infoSectionDao;
    }

    public InfoDao getInfoDao() {
        return infoDao;
    }

    public ObjectiveColourDao getObjectiveColourDao() {
        return objectiveColourDao;
    }

    public StageThemeDao getStageThemeDao() {
        return stageThemeDao;
    }

    public ObjectiveDao getObjectiveDao() {
        return objectiveDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    /**
     * The getter names capitalise the first letter, while the field and type names keep the
     * lower-case x.
     */
    public xGroupDao getXGroupDao() {
        return xGroupDao;
    }

    public xSetDao getXSetDao() {
        return xSetDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public LevelDao getLevelDao() {
        return levelDao;
    }

    public StageDao getStageDao() {
        return stageDao;
    }

    public FilterVideoUrlDao getFilterVideoUrlDao() {
        return filterVideoUrlDao;
    }

    public FilterExerciseInfoDao getFilterExerciseInfoDao() {
        return filterExerciseInfoDao;
    }

    public TaskFilterDao getTaskFilterDao() {
        return taskFilterDao;
    }

    public ChallengeDao getChallengeDao() {
        return challengeDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

}
