/*
 * Keeps the signed-in user's challenge progress in the local database and passes each status
 * change upward through the hierarchy of exercise, group, set, task, level, stage and challenge.
 * One shared instance loads the challenge definitions from JSON assets on a background thread,
 * then marks every unstarted main or eight-week challenge as started. Each status setter writes to
 * its DAO only when the new value differs from the stored string. It then calls a private
 * on...StatusUpdate helper, which reads all siblings from the database, folds their ordinals into
 * one parent status and calls the parent's setter, so a single task change can cascade up to the
 * challenge. Completions queue a screen action and tag an analytics event, and challenge listeners
 * are notified on the UI thread.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.actions.ShowChallengeCompleteScreenAction;
import nz.calvazo.defencecareers.forcefit.actions.ShowLevelCompleteScreenAction;
import nz.calvazo.defencecareers.forcefit.actions.ShowStageCompleteScreenAction;
import nz.calvazo.defencecareers.forcefit.config.ChallengeJSONParser;
import nz.calvazo.defencecareers.forcefit.models.Challenge;
import nz.calvazo.defencecareers.forcefit.models.ChallengeDao;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.models.Exercise;
import nz.calvazo.defencecareers.forcefit.models.Level;
import nz.calvazo.defencecareers.forcefit.models.LevelDao;
import nz.calvazo.defencecareers.forcefit.models.Objective;
import nz.calvazo.defencecareers.forcefit.models.Stage;
import nz.calvazo.defencecareers.forcefit.models.StageDao;
import nz.calvazo.defencecareers.forcefit.models.StageTheme;
import nz.calvazo.defencecareers.forcefit.models.Task;
import nz.calvazo.defencecareers.forcefit.models.TaskDao;
import nz.calvazo.defencecareers.forcefit.models.TaskFilter;
import nz.calvazo.defencecareers.forcefit.models.User;
import nz.calvazo.defencecareers.forcefit.models.xGroup;
import nz.calvazo.defencecareers.forcefit.models.xGroupDao;
import nz.calvazo.defencecareers.forcefit.models.xSet;
import nz.calvazo.defencecareers.forcefit.models.xSetDao;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.RoamAlertDialog;
import nz.calvazo.defencecareers.forcefit.utils.RoamMath;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

/**
 * Challenge manager is the main point of interface between users and their stored challenges. Whenever anything
 * happens regarding the status of the user's challenge, it should be done through this
 * <p/>
 * e.g. completing levels, starting exercises, completing a task
 */
public class ChallengeManager {

    // *****************************************************************************************************************
    //
    // VARIABLES
    //
    // *****************************************************************************************************************

    private static ChallengeManager ourInstance = new ChallengeManager();
    /**
     * Observers told about challenge status changes. add and remove change this list under the
     * instance lock, while notifyChallengeStatusUpdateListeners iterates it later on the UI
     * thread.
     */
    private ArrayList<RoamCallbacks.GenericObserver> challengeStatusUpdateListeners = null;
    /**
     * Created on the first parse and then reused by every later call to parseConfigJSON.
     */
    private ChallengeJSONParser jsonParser = null;

    //--------------------------------------------------
    // SINGLETON
    //--------------------------------------------------

    /**
     * Get the shared instance
     *
     * @return - ChallengeManager: singleton instance
     */
    public static ChallengeManager getInstance() {
        // The instance is created eagerly when the class initializes, so every caller shares one
        // listener list and one parser.
        return ourInstance;
    }

    //--------------------------------------------------
    // INIT
    //--------------------------------------------------

    /**
     * Singleton constructor, private
     */
    private ChallengeManager() {
        // Created here so that add, remove and notify never meet a null list.
        challengeStatusUpdateListeners = new ArrayList<>();
    }

    // *****************************************************************************************************************
    //
    // CHALLENGE STATUS
    //
    // *****************************************************************************************************************

    /**
     * Starts the main challenge using JSON parser, and finds the unstarted challenge to begin.
     */
    public synchronized void startMainChallenge(final boolean resetProgress) {

        //Setup on background thread
        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
        // The user is checked on the calling thread, and the background thread reads the current
        // user again. No work is started when nobody is logged in.
        if (curUser != null) {
            // Parsing and database writes run off the calling thread. The lock of this
            // synchronized method is released as soon as the thread starts, and parseConfigJSON
            // takes the lock again while it parses.
            Thread startChallengeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processStartChallengeThread(resetProgress);
                }
            });
            // The name lets this load thread be told apart in logs and thread dumps.
            startChallengeThread.setName("LOAD THREAD");
            startChallengeThread.start();
        } else {
            Utils.log("ChallengeManager: Cannot startMainChallenge, no user currently logged in.");
        }

    }

    /**
     * This runs on the load thread, and the order of its steps matters. The config is parsed into
     * the database first, so that the user's challenge list read below includes what the parse
     * inserted. Unstarted challenges are then started, and listeners are notified last.
     */
    private void processStartChallengeThread(boolean resetProgress) {

        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();

        //Parse JSON config and add info into DB
        parseConfigJSON(resetProgress);

        DaoSession session = Utils.getDB();
        ChallengeDao challengeDao = session.getChallengeDao();

        // These are read after parseConfigJSON returns, so they reflect any reset made by
        // resetProgress.
        List<Challenge> allChallenges = curUser.getChallenges();
        Challenge mainChallenge;

        mainChallenge = null;

        // Every matching challenge is started, not only the first. An unstarted main challenge and
        // an unstarted eight-week challenge both become active and started in the same pass.
        for (Challenge curChallenge : allChallenges) {
            {
                // Each type is checked against its own status enum. A MAIN challenge needs
                // ChallengeStatus.UNSTARTED, and an EIGHT_WEEK challenge needs
                // EightWeekChallengeStatus.UNSTARTED. Challenges of any other type are never
                // started here.
                if ((curChallenge.getChallengeType().equals(Challenge.ChallengeType.MAIN) &&
                        curChallenge.getStatusEnum().equals(Challenge.ChallengeStatus.UNSTARTED)) ||
                        (curChallenge.getChallengeType().equals(Challenge
                                .ChallengeType.EIGHT_WEEK) && curChallenge.getEightWeekStatusEnum()
                                .equals(Challenge.EightWeekChallengeStatus.UNSTARTED))) {
                    mainChallenge = curChallenge;
                    if (mainChallenge != null) {
                        mainChallenge.setActive(true);
                        if (curChallenge.getChallengeType() == Challenge.ChallengeType.MAIN) {
                            // The status column holds a string, so each type converts its STARTED
                            // value through its own enum-to-string helper.
                            mainChallenge.setStatus(Challenge.getStatusStringFromEnum(Challenge
                                    .ChallengeStatus.STARTED));
                        } else if (curChallenge.getChallengeType() == Challenge.ChallengeType
                                .EIGHT_WEEK) {
                            mainChallenge.setStatus(Challenge.getEightWeekStatusStringFromEnum
                                    (Challenge.EightWeekChallengeStatus.STARTED));
                        }
                        // Each started challenge is written on its own, inside the loop.
                        challengeDao.update(mainChallenge);
                    }
                }
            }
        }
        // Listeners are notified even when no challenge matched and nothing was written.
        notifyChallengeStatusUpdateListeners();
    }

    /**
     * Stops the given challenge, marking it inactive
     */
    public boolean quitChallenge(Challenge challenge) {
        boolean result = false;

        // Only the active flag changes, and the stored status string is kept as it was.
        challenge.setActive(false);

        ChallengeDao challengeDAO = Utils.getDB().getChallengeDao();
        challengeDAO.update(challenge);

        return result;
    }

    /**
     * Deactivates all of the current user's challenges on the calling thread, then restarts
     * through startMainChallenge with resetProgress true, which is handed to the JSON parser. The
     * restart runs on the load thread, so the analytics event is usually tagged before the reload
     * finishes.
     */
    public void resetAllChallenges() {

        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();

        List<Challenge> allChallenges = curUser.getChallenges();

        for (Challenge curChallenge : allChallenges) {
            // Each quit writes its challenge to the database before the restart thread is started.
            quitChallenge(curChallenge);
        }

        startMainChallenge(true);

        AnalyticsManager.getInstance().tagEvent("EVENT_RESET_CHALLENGE");
    }

    /**
     * Gets a user's active, started challenge of the given type
     *
     * @return - Challenge: the user's last matching active challenge, or null if there is none
     */
    public synchronized Challenge getMainActiveChallenge(Challenge.ChallengeType challengeType) {
        // Walks all of the user's challenges in list order and keeps the last match, so an earlier
        // match is replaced by a later one.
        Challenge result = null;

        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
        if (curUser != null) {
            Utils.getDB();
            List<Challenge> challenges = curUser.getChallenges();
            Challenge mainChallenge = null;
            // Locks the list object as well as this instance, which keeps out any other code that
            // synchronizes on the same list while it is iterated.
            synchronized (challenges) {
                for (Challenge curChallenge : challenges) {
                    // A match needs the requested type, the active flag set to true, and a status
                    // at or after STARTED in the enum of that type. For ADDITIONAL both status
                    // clauses are skipped, so only type and active count. For example, an active
                    // MAIN challenge whose status is still UNSTARTED is not returned.
                    if (curChallenge.getChallengeType().equals(challengeType) && (curChallenge
                            .getActive().equals(true) && (
                            (challengeType != Challenge.ChallengeType.MAIN || curChallenge
                                    .getStatusEnum().ordinal() >= Challenge.ChallengeStatus
                                    .STARTED.ordinal()) && (challengeType != Challenge
                                    .ChallengeType.EIGHT_WEEK || curChallenge
                                    .getEightWeekStatusEnum().ordinal() >= Challenge
                                    .EightWeekChallengeStatus.STARTED.ordinal())))) {
                        long recordId = curChallenge.getId();
                        // The match is loaded again by id through the DAO rather than returning
                        // the list element, which costs one query per match.
                        mainChallenge = getChallengeFromId(recordId);
                    }
                }
                result = mainChallenge;
            }
        } else {
            Utils.log("ChallengeManager: Cannot get mainActiveChallenge, no user currently " +
                    "logged in.");
        }

        return result;
    }

    /**
     * Gets a user's main challenge
     *
     * @return - Challenge: the user's last main challenge, or null if there is none
     */
    public synchronized Challenge getMainChallenge() {
        // Unlike getMainActiveChallenge, this ignores the active flag and the status and returns
        // the last MAIN challenge in the user's list.
        Challenge result = null;

        User curUser = AccountManager.getInstance().getCurrentLoggedInUser();
        if (curUser != null) {
            Utils.getDB();
            List<Challenge> challenges = curUser.getChallenges();
            Challenge mainChallenge = null;
            synchronized (challenges) {
                for (Challenge curChallenge : challenges) {
                    if (curChallenge.getChallengeType().equals(Challenge.ChallengeType.MAIN)) {
                        long recordId = curChallenge.getId();
                        mainChallenge = getChallengeFromId(recordId);
                    }
                }
                result = mainChallenge;
            }
        } else {
            Utils.log("ChallengeManager: Cannot get mainActiveChallenge, no user currently " +
                    "logged in.");
        }

        return result;
    }

    /**
     * Gets the additional challenges with the given index, optionally only the active ones
     *
     * @return - List<Challenge>: matching additional challenges
     */
    public synchronized List<Challenge> getAdditionalChallenges(int index, boolean mustBeActive) {
        List<Challenge> challengeList = null;

        // The query reads the challenge table directly and has no user condition, so it is not
        // limited to the current user's challenges. The type column is compared with the enum
        // ordinal of ADDITIONAL.
        if (mustBeActive) {
            challengeList = Utils.getDB().getChallengeDao().queryBuilder().where(ChallengeDao
                    .Properties.Active.eq(true), ChallengeDao.Properties.Type.eq(Challenge
                    .ChallengeType.ADDITIONAL.ordinal()), ChallengeDao
                    .Properties.Index.eq(index)).list();
        } else {
            challengeList = Utils.getDB().getChallengeDao().queryBuilder().where(ChallengeDao
                    .Properties.Type.eq(Challenge.ChallengeType.ADDITIONAL.ordinal()), ChallengeDao
                    .Properties.Index.eq(index)).list();
        }

        return challengeList;
    }

    /**
     * @param id - long: id for database record
     * @return - Challenge: instance of class with given id
     */
    public synchronized Challenge getChallengeFromId(long id) {
        Challenge result = null;

        // An id query returns at most one row in practice, and an empty result leaves the method
        // returning null.
        List<Challenge> challengeList = Utils.getDB().getChallengeDao().queryBuilder().where
                (ChallengeDao.Properties.Id.eq(id)).list();

        if (!challengeList.isEmpty()) {
            result = challengeList.get(0);
        }

        return result;
    }

    /**
     * @param level - Level: instance of level
     * @return - Stage: instance of stage that the level exists in
     */
    public synchronized Stage getStageFromLevel(Level level) {
        Stage result = null;

        // A null level gives null, and so does a stage id that matches no row.
        if (level != null) {
            long recordId = level.getStageId();
            List<Stage> stages = Utils.getDB().getStageDao().queryBuilder().where(StageDao
                    .Properties.Id.eq(recordId)).list();
            if (stages != null && !stages.isEmpty()) {
                result = stages.get(0);
            }
        }

        return result;
    }

    /**
     * @return - Level: instance of level
     */
    public synchronized Level getLevelFromTask(Task task) {
        Level result = null;

        // A null task, or a level id that matches no row, gives null.
        if (task != null) {
            long recordId = task.getLevelId();
            List<Level> levels = Utils.getDB().getLevelDao().queryBuilder().where(LevelDao
                    .Properties.Id.eq(recordId)).list();
            if (levels != null && !levels.isEmpty()) {
                result = levels.get(0);
            }
        }

        return result;
    }

    /**
     * @param obj - Objective: Instance of objective
     * @return - Task: instance of task that the objective is in
     */
    public synchronized Task getTaskFromObjective(Objective obj) {
        Task result = null;

        // A null objective, or a task id that matches no row, gives null.
        if (obj != null) {
            long recordId = obj.getTaskId();
            List<Task> tasks = Utils.getDB().getTaskDao().queryBuilder().where(TaskDao
                    .Properties.Id.eq(recordId)).list();
            if (tasks != null && !tasks.isEmpty()) {
                result = tasks.get(0);
            }
        }

        return result;
    }

    /**
     * @param task - Task: instance of task that exists in a stage with associated theme
     * @return - StageTheme: theme of the stage that the task exists in.
     */
    public synchronized StageTheme getStageThemeFromTask(Task task) {

        // Follows the task to its level, then its stage, then the theme. A null at any step gives
        // null instead of throwing.
        StageTheme result = null;

        if (task != null) {

            Level level = getLevelFromTask(task);
            if (level != null) {
                Stage stage = getStageFromLevel(level);

                if (stage != null) {
                    StageTheme theme = stage.getTheme();
                    if (theme != null) {
                        result = theme;
                    }
                }
            }
        }

        return result;
    }

    //--------------------------------------------------
    // UPDATE STATUS
    //--------------------------------------------------

    /**
     * Changes the status on the given challenge and applies it to the DB
     */
    public synchronized void updateChallengeStatus(Challenge challenge, Challenge
            .ChallengeStatus newStatus) {

        // When the stored status already equals the new one, nothing is written, queued or
        // notified. This equality check is also what stops the upward cascade once a parent's
        // status stops changing.
        if (Challenge.getStatusEnumFromString(challenge.getStatus()) != newStatus) {

            String statusString = Challenge.getStatusStringFromEnum(newStatus);
            challenge.setStatus(statusString);

            Utils.getDB().getChallengeDao().update(challenge);

            // Completion is judged by ordinal, so every status declared at or after
            // COMPLETE_BEGINNER counts as complete. This depends on the order in which the enum is
            // declared.
            if (newStatus.ordinal() >= Challenge.ChallengeStatus.COMPLETE_BEGINNER.ordinal()) {
                // Only MAIN challenges get the completion screen and the analytics event. Other
                // types are written and their listeners notified.
                if (challenge.getChallengeType() == Challenge.ChallengeType.MAIN) {
                    ActionManager.getInstance().addAction(new
                            ShowChallengeCompleteScreenAction(challenge), false);

                    HashMap<String, String> tagAttrs = new HashMap<>();
                    tagAttrs.put("difficulty", Challenge.getStatusStringFromEnum(newStatus));
                    tagAttrs.put("level", challenge.getName());
                    AnalyticsManager.getInstance().tagEvent("EVENT_CHALLENGE_COMPLETE", tagAttrs);
                }
            }

            notifyChallengeStatusUpdateListeners();
        }

    }

    /**
     * Updates the status of the given challenge
     */
    public synchronized void updateChallengeStatus(Challenge challenge, Challenge
            .EightWeekChallengeStatus newStatus) {

        // This is the eight-week form. It compares the stored string through the eight-week
        // parser. It does not check the challenge type, so any challenge passed in that reaches
        // COMPLETE_L1 or above gets the completion screen and event.
        if (Challenge.getEightWeekStatusEnumFromString(challenge.getStatus()) != newStatus) {

            String statusString = Challenge.getEightWeekStatusStringFromEnum(newStatus);
            challenge.setStatus(statusString);

            Utils.getDB().getChallengeDao().update(challenge);

            if (newStatus.ordinal() >= Challenge.EightWeekChallengeStatus.COMPLETE_L1.ordinal()) {

                ActionManager.getInstance().addAction(new ShowChallengeCompleteScreenAction(challenge), false);

                HashMap<String, String> tagAttrs = new HashMap<>();
                // The difficulty attribute is the stored status string that was just set.
                tagAttrs.put("difficulty", statusString);
                tagAttrs.put("level", challenge.getName());
                AnalyticsManager.getInstance().tagEvent("EVENT_CHALLENGE_COMPLETE", tagAttrs);
            }

            notifyChallengeStatusUpdateListeners();
        }

    }

    /**
     * Updates the status of the given stage
     */
    public synchronized void updateStageStatus(Stage stage, Stage.StageStatus newStatus) {

        // This is the main-challenge stage setter. An unchanged status returns without writing,
        // notifying or rolling up.
        if (Stage.getEnumFromStringStatus(stage.getStatus()) != newStatus) {

            String statusString = Stage.getStringFromEnumStatus(newStatus);
            stage.setStatus(statusString);

            Utils.getDB().getStageDao().update(stage);

            // Every stage status declared at or after COMPLETE_BEGINNER counts as complete here.
            if (newStatus.ordinal() >= Stage.StageStatus.COMPLETE_BEGINNER.ordinal()) {
                ActionManager.getInstance().addAction(new ShowStageCompleteScreenAction(stage),
                        false);

                HashMap<String, String> tagAttrs = new HashMap<>();
                tagAttrs.put("difficulty", Stage.getStringFromEnumStatus(newStatus));
                tagAttrs.put("stage", stage.getName());
                AnalyticsManager.getInstance().tagEvent("EVENT_STAGE_COMPLETE", tagAttrs);
            }

            // The stage's own listener is told before the challenge rollup runs, so stage views
            // refresh before any change to the challenge.
            stage.notifyUpdateListener();

            // Rolls the stage result up into its parent challenge, which can in turn queue a
            // challenge completion screen.
            onStageStatusUpdate(stage);
        }
    }

    /**
     * Updates the status of the given stage
     */
    public synchronized void updateStageStatus(Stage stage, EightWeekStatus.EightWeekStatusE newStatus) {

        // This is the eight-week stage setter. It follows the same steps as the main form, but
        // uses the EightWeekStatus string conversions and the COMPLETE_L1 threshold.
        if (EightWeekStatus.getEightWeekStatusFromString(stage.getStatus()) != newStatus) {

            String statusString = EightWeekStatus.getStringFromEightWeekStatus(newStatus);
            stage.setStatus(statusString);

            Utils.getDB().getStageDao().update(stage);

            if (newStatus.ordinal() >= EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal()) {
                ActionManager.getInstance().addAction(new ShowStageCompleteScreenAction(stage), false);

                HashMap<String, String> tagAttrs = new HashMap<>();
                // The status string written just above is reused as the difficulty attribute.
                tagAttrs.put("difficulty", stage.getStatus());
                tagAttrs.put("stage", stage.getName());
                AnalyticsManager.getInstance().tagEvent("EVENT_STAGE_COMPLETE", tagAttrs);
            }

            stage.notifyUpdateListener();

            onStageStatusUpdate(stage);
        }
    }

    /**
     * Updates the status of the given eight week challenge level
     * As well, it checks the status of parents and updates them accordingly
     */
    public synchronized void updateLevelStatus(Level level, EightWeekStatus.EightWeekStatusE newStatus) {
        // The level status argument is only a placeholder, because the eightWeek flag makes the
        // master ignore it.
        updateLevelStatusMaster(level, true, Level.LevelStatus.INCOMPLETE, newStatus);
    }

    /**
     * Updates the status of the given challenge level
     * As well, it checks the status of parents and updates them accordingly
     */
    public synchronized void updateLevelStatus(Level level, Level.LevelStatus newStatus) {
        // The eight-week status argument is only a placeholder, because the master reads
        // levelStatus when eightWeek is false.
        updateLevelStatusMaster(level, false, newStatus, EightWeekStatus.EightWeekStatusE
                .INCOMPLETE);
    }

    /**
     * Shared body for both level setters. eightWeek selects which of the two status arguments
     * applies. difficulty becomes non-null only on a real change to a complete status in a
     * challenge of the matching type. doUpdate decides whether level and stage listeners are told.
     * On the eight-week path an unchanged status still notifies listeners when the level has an
     * eight-week beep test. On the main path an unchanged status does nothing at all.
     */
    public synchronized void updateLevelStatusMaster(Level level, boolean eightWeek, Level
            .LevelStatus levelStatus, EightWeekStatus.EightWeekStatusE status) {

        String difficulty = null;

        boolean doUpdate = false;

        if (eightWeek) {

            if (EightWeekStatus.getEightWeekStatusFromString(level.getStatus()) == status) {

                // No write or rollup happens here. Only levels with a beep test refresh their
                // listeners when the status is unchanged.
                doUpdate = level.hasEightWeekBeepTest();

            } else {
                String statusString = EightWeekStatus.getStringFromEightWeekStatus(status);
                level.setStatus(statusString);

                Utils.getDB().getLevelDao().update(level);

                // Completion counts only when the level belongs to an EIGHT_WEEK challenge, so an
                // eight-week status on another type is written but does not count as a completion.
                if (status.ordinal() >= EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal()) {
                    if (level.getParentStage().getParentChallenge().getChallengeType() ==
                            Challenge.ChallengeType.EIGHT_WEEK) {
                        difficulty = EightWeekStatus.getStringFromEightWeekStatus(status);
                        doUpdate = true;
                    }
                }

                // The rollup runs before the popup and event below. Any stage or challenge
                // completion screens are therefore queued ahead of this level's screen.
                onLevelStatusUpdate(level);

            }

        } else {

            if (Level.getEnumFromStringStatus(level.getStatus()) != levelStatus) {

                String statusString = Level.getStringFromEnumStatus(levelStatus);
                level.setStatus(statusString);

                Utils.getDB().getLevelDao().update(level);

                // On the main path, completion means an ordinal at or after COMPLETE_BEGINNER, and
                // the level must sit in a MAIN challenge.
                if (levelStatus.ordinal() >= Level.LevelStatus.COMPLETE_BEGINNER.ordinal()) {
                    if (level.getParentStage().getParentChallenge().getChallengeType() ==
                            Challenge.ChallengeType.MAIN) {
                        difficulty = Level.getStringFromEnumStatus(levelStatus);
                        doUpdate = true;
                    }
                }

                onLevelStatusUpdate(level);

            }
        }

        if (difficulty != null) {

            // Main challenges queue the popup for every completed level. Eight-week challenges
            // queue it only for the first level of the first stage, where both indexes are 0. For
            // example, eight-week level index 2 in stage 0 gets the analytics event but no popup.
            if (level.getParentStage().getParentChallenge().getChallengeType() != Challenge
                    .ChallengeType.EIGHT_WEEK || (level.getIndex() == 0 && level.getParentStage()
                    .getIndex() == 0)) {
                //Level complete, show the popup
                ActionManager.getInstance().addAction(new ShowLevelCompleteScreenAction(level),
                        false);
            }

            HashMap<String, String> tagAttrs = new HashMap<>();
            tagAttrs.put("difficulty", difficulty);
            tagAttrs.put("level", level.getName());
            AnalyticsManager.getInstance().tagEvent("EVENT_LEVEL_COMPLETE", tagAttrs);
        }

        // The parent stage is loaded fresh by id, so its listener is told even though this method
        // did not change it.
        if (doUpdate) {
            level.notifyUpdateListeners();
            Stage parentStage = getStageFromLevel(level);
            if (parentStage != null) {
                parentStage.notifyUpdateListener();
            }
        }

    }

    /**
     * Completes the given task at the given difficulty
     *
     * @param taskId - long: ID of the task
     * @param diff   - int: Final eight week status enum for the task
     */
    public synchronized void completeAtDifficultyWithTaskId(long taskId, int diff) {

        // get(0) requires the id to exist. An unknown id throws instead of returning quietly.
        Task task = Utils.getDB().getTaskDao().queryBuilder().where(TaskDao.Properties.Id.eq
                (taskId)).list().get(0);

        // diff is used as an ordinal into EightWeekStatusE.values(), so it must lie between 0 and
        // values().length - 1. For example, passing COMPLETE_L1.ordinal() stores the COMPLETE_L1
        // string.
        task.setStatus(EightWeekStatus.getStringFromEightWeekStatus(EightWeekStatus
                .EightWeekStatusE.values()[diff]));

        Utils.getDB().getTaskDao().update(task);

        // Objectives are reset from the status just written, before any listener reads the task.
        updateObjectivesForTask(task);

        task.notifyUpdateListener();

        // A fitness test result refreshes every task in the current week and in the following
        // week, not only the task that was completed.
        if (task.getTaskType() == Task.TaskType.kTaskType_eight_week_fitness_test) {
            Stage thisWeek = task.getParentLevel().getParentStage();

            List<Task> taskList = new ArrayList<>();
            for (Level level : thisWeek.getLevels()) {
                taskList.addAll(level.getTasks());
            }

            // The following week in the same challenge is included when there is one. The last
            // week has none.
            Stage nextWeek = Utils.getDB().getStageDao().queryBuilder().where(StageDao
                    .Properties.Index.eq(thisWeek.getIndex() + 1), StageDao.Properties.ChallengeId
                    .eq(thisWeek.getChallengeId())).limit(1).unique();

            if (nextWeek != null) {
                for (Level level : nextWeek.getLevels()) {
                    taskList.addAll(level.getTasks());
                }
            }

            for (Task t : taskList) {
                t.notifyUpdateListener();
            }

        }

        // The rollup to level, stage and challenge runs last, after the objectives and the task
        // listeners have been updated.
        onTaskStatusUpdate(task);
    }

    /**
     * Updates the status of the given exercise
     */
    public synchronized void updateExercise(Exercise exercise, EightWeekStatus.EightWeekStatusE
            newStatus) {

        // This first write saves whatever fields the caller has already changed on the exercise,
        // even when the status turns out to be unchanged.
        Utils.getDB().getExerciseDao().update(exercise);

        // Only a real status change starts the walk up from exercise to group, set and task.
        if (EightWeekStatus.getEightWeekStatusFromString(exercise.getStatus()) != newStatus) {

            String statusString = EightWeekStatus.getStringFromEightWeekStatus(newStatus);
            exercise.setStatus(statusString);

            Utils.getDB().getExerciseDao().update(exercise);

            onExerciseStatusUpdate(exercise);
        }
    }

    /**
     * Changes the status on the given task
     */
    public synchronized void updateTaskStatus(Task task, Task.TaskStatus newStatus) {

        // Same order as completeAtDifficultyWithTaskId: write the task, update its objectives,
        // notify its listener, then roll up to the level.
        if (Task.getEnumFromStringStatus(task.getStatus()) != newStatus) {

            String statusString = Task.getStringFromEnumStatus(newStatus);
            task.setStatus(statusString);
            TaskDao taskDao = Utils.getDB().getTaskDao();
            taskDao.update(task);

            updateObjectivesForTask(task);

            task.notifyUpdateListener();

            onTaskStatusUpdate(task);
        }

    }

    //--------------------------------------------------
    // STATUS UPDATE HELPERS
    //--------------------------------------------------

    private synchronized void onStageStatusUpdate(Stage stage) {

        //Check if the parent challenge is complete
        Challenge parentChallenge = Utils.getDB().getChallengeDao().queryBuilder().where
                (ChallengeDao.Properties.Id.eq(stage.getChallengeId())).list().get(0);

        // The parent is found by challenge id, and get(0) requires that row to exist. A challenge
        // with no stages is left as it is.
        List<Stage> challengeStages = parentChallenge.getStages();

        if (!challengeStages.isEmpty()) {

            //Handle eightweek differently
            if (parentChallenge.getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
                // An eight-week challenge counts as complete only when no stage is INCOMPLETE.
                boolean challengeComplete = true;
                for (Stage curStage : challengeStages) {
                    if (EightWeekStatus.getEightWeekStatusFromString(curStage.getStatus()) ==
                            EightWeekStatus.EightWeekStatusE.INCOMPLETE) {
                        challengeComplete = false;
                        break;
                    }
                }

                //Challenge is complete, total up the average stage status
                if (challengeComplete) {

                    int[] states = new int[challengeStages.size()];
                    int i = 0;
                    for (Stage curStage : challengeStages) {
                        EightWeekStatus.EightWeekStatusE status = EightWeekStatus
                                .getEightWeekStatusFromString(curStage.getStatus());
                        states[i] = status.ordinal();
                        i++;
                    }

                    // The stage ordinals fold to the lowest value, or to 0 if any is 0 or below.
                    // For example, stages at ordinals {2, 3, 2} give 2, which indexes
                    // EightWeekStatusE.values() and is then mapped to a challenge status.
                    int winningAverage = getStatusFromListValues(states);

                    EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                            .EightWeekStatusE.values()[winningAverage];
                    Challenge.EightWeekChallengeStatus challengeStatus = Challenge
                            .getEightWeekStatusFromStageStatus(newStatus);
                    updateChallengeStatus(parentChallenge, challengeStatus);
                } else { //Not complete
                    // Any INCOMPLETE stage sends the challenge to the status mapped from
                    // INCOMPLETE. This can move a challenge that was already complete back down.
                    EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                            .EightWeekStatusE.INCOMPLETE;
                    Challenge.EightWeekChallengeStatus challengeStatus = Challenge
                            .getEightWeekStatusFromStageStatus(newStatus);
                    updateChallengeStatus(parentChallenge, challengeStatus);
                }
            } else {

                //Handle challenge with more than one stage
                if (challengeStages.size() != 1) {

                    boolean challengeComplete = true;
                    for (Stage curStage : challengeStages) {
                        if (curStage.getStatusEnum() == Stage.StageStatus.INCOMPLETE) {
                            challengeComplete = false;
                            break;
                        }
                    }

                    if (challengeComplete) {

                        int[] states = new int[challengeStages.size()];
                        int i = 0;
                        for (Stage curStage : challengeStages) {
                            Stage.StageStatus status = Stage.getEnumFromStringStatus(curStage
                                    .getStatus());
                            states[i] = status.ordinal();
                            i++;
                        }

                        //Get the status enum from the indexed enum
                        int winningAverage = getStatusFromListValues(states);

                        // The folded ordinal indexes Stage.StageStatus.values() directly, then
                        // Challenge.getStatusFromStageStatus maps it to the challenge enum.
                        Stage.StageStatus newStatus = Stage.StageStatus.values()[winningAverage];
                        Challenge.ChallengeStatus challengeStatus = Challenge
                                .getStatusFromStageStatus(newStatus);

                        updateChallengeStatus(parentChallenge, challengeStatus);
                    } else {

                        Stage.StageStatus newStatus = Stage.StageStatus.INCOMPLETE;
                        Challenge.ChallengeStatus challengeStatus = Challenge
                                .getStatusFromStageStatus(newStatus);

                        updateChallengeStatus(parentChallenge, challengeStatus);
                    }
                } else {
                    //Single stage in challenge. Change status of parent same as stage.
                    Stage.StageStatus stageStatus = stage.getStatusEnum();
                    // With only one stage, that stage's status is copied to the challenge through
                    // the mapping, without any folding.
                    updateChallengeStatus(parentChallenge, Challenge.getStatusFromStageStatus
                            (stageStatus));
                }
            }
        }
    }

    private synchronized void onLevelStatusUpdate(Level level) {

        //Check if the parent stage is complete
        Stage parentStage = Utils.getDB().getStageDao().queryBuilder().where(StageDao
                .Properties.Id.eq(level.getStageId())).list().get(0);

        // A stage with no levels is left unchanged.
        List<Level> stageLevels = parentStage.getLevels();

        if (!stageLevels.isEmpty()) {

            //Eightweek challenges
            if (parentStage.getParentChallenge().getChallengeType() == Challenge.ChallengeType
                    .EIGHT_WEEK) {

                boolean stageComplete = true;
                // An eight-week stage counts as complete only when none of its levels is
                // INCOMPLETE.
                for (Level curLvl : stageLevels) {
                    if (EightWeekStatus.getEightWeekStatusFromString(curLvl.getStatus()) ==
                            EightWeekStatus.EightWeekStatusE.INCOMPLETE) {
                        stageComplete = false;
                        break;
                    }
                }

                //Stage is complete, total up the average level status
                if (stageComplete) {

                    int[] states = new int[stageLevels.size()];
                    int i = 0;
                    for (Level curLevel : stageLevels) {
                        EightWeekStatus.EightWeekStatusE status = EightWeekStatus
                                .getEightWeekStatusFromString(curLevel.getStatus());
                        states[i] = status.ordinal();
                        i++;
                    }

                    //Get the status enum from the indexed enum
                    int winningAverage = getStatusFromListValues(states);
                    EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                            .EightWeekStatusE.values()[winningAverage];

                    //Update the stage
                    updateStageStatus(parentStage, newStatus);

                } else {
                    //Not complete
                    EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                            .EightWeekStatusE.INCOMPLETE;

                    // One INCOMPLETE level sends the stage back to INCOMPLETE, which can undo an
                    // earlier stage completion.
                    updateStageStatus(parentStage, newStatus);
                }
            } else {

                // For main challenges, two or more levels are folded, while a single level is
                // copied across through Stage.getStatusFromLevelStatus.
                if (stageLevels.size() != 1) {

                    //Normal challenges
                    boolean stageComplete = true;
                    for (Level curLvl : stageLevels) {
                        if (curLvl.getStatusEnum() == Level.LevelStatus.INCOMPLETE) {
                            stageComplete = false;
                            break;
                        }
                    }

                    //Stage is complete, total up the average level status
                    if (stageComplete) {

                        int[] states = new int[stageLevels.size()];
                        int i = 0;
                        for (Level curLevel : stageLevels) {
                            Level.LevelStatus status = Level.getEnumFromStringStatus(curLevel
                                    .getStatus());
                            states[i] = status.ordinal();
                            i++;
                        }

                        //Get the status enum from the indexed enum
                        int winningAverage = getStatusFromListValues(states);

                        // The folded value indexes Level.LevelStatus.values() and is then
                        // converted to a stage status.
                        Level.LevelStatus newStatus = Level.LevelStatus.values()[winningAverage];

                        Stage.StageStatus stageStatus = Stage.getStatusFromLevelStatus(newStatus);
                        updateStageStatus(parentStage, stageStatus);

                    } else {
                        //Not complete
                        Level.LevelStatus newStatus = Level.LevelStatus.INCOMPLETE;

                        Stage.StageStatus stageStatus = Stage.getStatusFromLevelStatus(newStatus);
                        updateStageStatus(parentStage, stageStatus);
                    }
                } else { //Only one, just change the parent status

                    Level.LevelStatus taskStatus = level.getStatusEnum();

                    updateStageStatus(parentStage, Stage.getStatusFromLevelStatus(taskStatus));
                }
            }
        }
    }

    /**
     * Walks up by stored ids: the exercise's group id gives the group, its set id gives the set,
     * and its task id gives the task. Every step calls get(0), so each parent row must exist.
     */
    private synchronized void onExerciseStatusUpdate(Exercise exercise) {

        //Bubble up from exercise to group to set

        //Update progress of eight week

        xGroup group = Utils.getDB().getXGroupDao().queryBuilder().where(xGroupDao.Properties
                .Id.eq(exercise.getGroupId())).list().get(0);

        xSet set = Utils.getDB().getXSetDao().queryBuilder().where(xSetDao
                .Properties.Id.eq(group.getSetId())).list().get(0);

        Task eightWeekTask = Utils.getDB().getTaskDao().queryBuilder().where(TaskDao.Properties
                .Id.eq(set.getTaskId())).list().get(0);

        onEightWeekTaskStatusUpdate(eightWeekTask);
    }

    /**
     * Derives an eight-week task's status from its exercises, then cascades the result upward
     * through onTaskStatusUpdate.
     */
    private synchronized void onEightWeekTaskStatusUpdate(Task task) {

        //Update the task status to reflect the lowest of all exercises it contains

        List<xSet> sets = task.getSets();
        // COMPLETE_L3 is the starting ceiling, so a task whose sets hold no exercises ends up with
        // COMPLETE_L3.
        EightWeekStatus.EightWeekStatusE lowestAchievementStatus = EightWeekStatus
                .EightWeekStatusE.COMPLETE_L3;

        if (lowestAchievementStatus != EightWeekStatus.EightWeekStatusE.INCOMPLETE) {
            for (xSet set : sets) {
                List<xGroup> groups = set.getGroups();
                for (xGroup group : groups) {
                    List<Exercise> exercises = group.getExercises();
                    for (Exercise exercise : exercises) {

                        EightWeekStatus.EightWeekStatusE status = EightWeekStatus
                                .getEightWeekStatusFromString(exercise.getStatus());

                        // Keeps the exercise status with the smallest ordinal. For example,
                        // exercises whose ordinals are 3, 1 and 2 leave the ordinal-1 status.
                        if (status.ordinal() < lowestAchievementStatus.ordinal()) {
                            lowestAchievementStatus = status;
                        }
                    }
                }
            }
        }

        // The status is set on the task object and written to the task DAO here. The rollup that
        // follows then reads this value.
        task.setStatus(EightWeekStatus.getStringFromEightWeekStatus
                (lowestAchievementStatus));
        // The write is not skipped when the status is unchanged, unlike in the public setters.
        Utils.getDB().getTaskDao().update(task);

        onTaskStatusUpdate(task);
    }

    private synchronized void onTaskStatusUpdate(Task task) {

        // The parent level is found by level id, and get(0) requires that row to exist.
        Level parentLevel = Utils.getDB().getLevelDao().queryBuilder().where(LevelDao.Properties
                .Id.eq(task.getLevelId())).list().get(0);

        List<Task> levelTasks = parentLevel.getTasks();

        if (!levelTasks.isEmpty()) {

            //Handle levels with more than one task
            if (levelTasks.size() != 1) {

                boolean levelComplete = true;
                // The type is read as a raw integer and compared with the EIGHT_WEEK ordinal,
                // which picks the status enum used for every sibling task.
                boolean isEightWeek = (task.getParentChallenge().getType()
                        .intValue() == Challenge.ChallengeType.EIGHT_WEEK.ordinal());
                // A level counts as complete only when no task is INCOMPLETE in the enum of its
                // type. The loop stops at the first incomplete task.
                for (Task curTask : levelTasks) {
                    if (isEightWeek) {
                        if (EightWeekStatus.getEightWeekStatusFromString(curTask.getStatus()) ==
                                EightWeekStatus.EightWeekStatusE.INCOMPLETE) {
                            levelComplete = false;
                            break;
                        }
                    } else {
                        if (curTask.getStatusEnum() == Task.TaskStatus.INCOMPLETE) {
                            levelComplete = false;
                            break;
                        }
                    }
                }

                if (levelComplete) {

                    int[] states = new int[levelTasks.size()];
                    int i = 0;

                    int status;

                    for (Task curTask : levelTasks) {

                        if (isEightWeek) {
                            status = EightWeekStatus.getEightWeekStatusFromString(curTask
                                    .getStatus()).ordinal();
                        } else {
                            status = curTask.getStatusEnum().ordinal();
                        }
                        states[i] = status;
                        i++;
                    }

                    //Get the status enum from the indexed enum
                    int winningAverage = getStatusFromListValues(states);

                    if (isEightWeek) {
                        EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                                .EightWeekStatusE.values()[winningAverage];
                        updateLevelStatus(parentLevel, newStatus);
                    } else {
                        // The task-status ordinal indexes Level.LevelStatus.values() directly, so
                        // the two enums must be declared in matching order for the level to get
                        // the intended status.
                        Level.LevelStatus newStatus = Level.LevelStatus.values()[winningAverage];
                        updateLevelStatus(parentLevel, newStatus);
                    }
                } else {
                    if (isEightWeek) {
                        EightWeekStatus.EightWeekStatusE newStatus = EightWeekStatus
                                .EightWeekStatusE.INCOMPLETE;
                        updateLevelStatus(parentLevel, newStatus);
                    } else {
                        Task.TaskStatus newStatus = Task.TaskStatus.INCOMPLETE;
                        // On this incomplete path the main branch converts through
                        // Level.getStatusFromTaskStatus rather than by ordinal.
                        updateLevelStatus(parentLevel, Level.getStatusFromTaskStatus(newStatus));
                    }
                }

            } else { //Single task in a level, just adjust the status of the level

                // With only one task, its status is carried to the level: main challenges go
                // through Level.getStatusFromTaskStatus, and eight-week challenges pass the parsed
                // eight-week status straight through.
                if (task.getParentChallenge().getChallengeType() != Challenge.ChallengeType
                        .EIGHT_WEEK) {
                    Task.TaskStatus taskStatus = task.getStatusEnum();

                    Level.LevelStatus newStatus = Level.getStatusFromTaskStatus(taskStatus);

                    updateLevelStatus(parentLevel, newStatus);

                } else {
                    EightWeekStatus.EightWeekStatusE status = EightWeekStatus
                            .getEightWeekStatusFromString(task.getStatus());
                    updateLevelStatus(parentLevel, status);
                }
            }
        }
    }

    /**
     * Sets each objective's status from the task's current difficulty. The task status must
     * already be written before this is called.
     */
    private synchronized void updateObjectivesForTask(Task task) {
        List<Objective> objectives = task.getObjectives();
        int difficultyToPass;
        if (task.getParentChallenge().getChallengeType() == Challenge.ChallengeType
                .EIGHT_WEEK) {
            // The difficulty comes from the task's status in the enum that matches the challenge
            // type.
            difficultyToPass = Objective.getDifficultyForEightWeekStatus(EightWeekStatus
                    .getEightWeekStatusFromString(task.getStatus()));
        } else {
            difficultyToPass = Objective.getDifficultyForTaskStatus(task.getStatusEnum());
        }
        for (Objective curObj : objectives) {
            if (task.getParentChallenge().getChallengeType() == Challenge.ChallengeType
                    .EIGHT_WEEK) {
                // Eight-week objectives are all rewritten. Only the one whose difficulty exactly
                // equals the task's becomes COMPLETE, and all the others become INCOMPLETE.
                if (curObj.getDifficulty() == difficultyToPass) {
                    curObj.setStatus(Objective.getStringFromEnumStatus(Objective
                            .ObjectiveStatus.COMPLETE));
                } else {
                    curObj.setStatus(Objective.getStringFromEnumStatus(Objective
                            .ObjectiveStatus.INCOMPLETE));
                }
                Utils.getDB().getObjectiveDao().update(curObj);
            } else {
                // Main objectives at or below the achieved difficulty become COMPLETE. Objectives
                // above it are left untouched, so this method never marks a main objective
                // incomplete.
                if (curObj.getDifficulty() <= difficultyToPass) {
                    curObj.setStatus(Objective.getStringFromEnumStatus(Objective
                            .ObjectiveStatus.COMPLETE));
                    Utils.getDB().getObjectiveDao().update(curObj);
                }
            }
        }
    }

    /**
     * Returns the lowest of the given values, or 0 as soon as any value is 0 or less
     */
    private int getStatusFromListValues(int[] values) {
        // The result starts from RoamMath.highestValue and is lowered to each smaller value met.
        // For example, {3, 1, 2} gives 1. A value of 0 or less stops the loop with 0, so {2, 0, 3}
        // gives 0 even though 2 was seen first.
        int result = RoamMath.highestValue(values);
        for (int curVal : values) {
            if (curVal <= 0) {
                result = 0;
                break;
            }
            if (curVal < result) {
                result = curVal;
            }
        }
        return result;
    }

    public void setRecommendedLevelForThisStageAndNext(int level, Stage stage) {
        // The change is applied to the object now and written after the neighbour has been
        // handled.
        stage.setRecommendedEightWeekLevel(level);

        //Manually get the next by index, ordering is not guaranteed.
        Stage nextStage = Utils.getDB().getStageDao().queryBuilder().where(StageDao.Properties
                .Index.eq(stage.getIndex() + 1), StageDao.Properties.ChallengeId.eq(stage
                .getChallengeId())).limit(1).unique();

        if (nextStage != null) {
            nextStage.setRecommendedEightWeekLevel(level);
            Utils.getDB().getStageDao().update(nextStage);
        } else {
            Utils.log("Next stage was null...");
        }

        Utils.getDB().getStageDao().update(stage);
    }

    public void setRecommendedLevelForThisStageAndPrevious(int level, Stage stage) {
        // Mirrors setRecommendedLevelForThisStageAndNext, but uses index - 1. The first stage has
        // no previous one, so only it changes.
        stage.setRecommendedEightWeekLevel(level);

        //Manually get the previous by index, ordering is not guaranteed.
        Stage prevStage = Utils.getDB().getStageDao().queryBuilder().where(StageDao.Properties
                .Index.eq(stage.getIndex() - 1), StageDao.Properties.ChallengeId.eq(stage
                .getChallengeId())).limit(1).unique();

        if (prevStage != null) {
            prevStage.setRecommendedEightWeekLevel(level);
            Utils.getDB().getStageDao().update(prevStage);
        } else {
            Utils.log("Previous stage was null...");
        }

        Utils.getDB().getStageDao().update(stage);
    }

    public List<TaskFilter> getTaskFilterList(Challenge.ChallengeType challengeType) {
        // Returns null when there is no database session or no active started challenge of the
        // given type.
        List<TaskFilter> result = null;
        DaoSession session = Utils.getDB();
        if (session != null) {
            Challenge curChallenge = getMainActiveChallenge(challengeType);
            if (curChallenge != null) {
                result = curChallenge.getTaskFilters();
            }
        }
        return result;
    }

    public TaskFilter getTaskFilter(Challenge.ChallengeType challengeType, String taskType) {
        //Get task filters
        if (taskType != null) {
            // If there is no active challenge of this type, getTaskFilterList returns null and
            // no filter is searched.
            List<TaskFilter> filters = getTaskFilterList(challengeType);
            for (TaskFilter filter : filters != null ? filters : new ArrayList<TaskFilter>()) {
                // Compares the filter type with taskType by exact, case-sensitive string equality.
                // The first match wins.
                if (filter.getType().equals(taskType)) {
                    return filter;
                }
            }
        }
        return null;
    }

    // *****************************************************************************************************************
    //
    // LISTENERS
    //
    // *****************************************************************************************************************

    public synchronized void addChallengeStatusUpdateListener(RoamCallbacks.GenericObserver observer) {
        // Duplicates are allowed, so an observer added twice is notified twice.
        challengeStatusUpdateListeners.add(observer);
    }

    public synchronized void removeChallengeStatusUpdateListener(RoamCallbacks.GenericObserver observer) {
        // ArrayList.remove(Object) removes only the first equal entry, so an observer added twice
        // needs two removals.
        challengeStatusUpdateListeners.remove(observer);
    }

    private void notifyChallengeStatusUpdateListeners() {
        // The loop runs later on the UI thread over the live list, so listeners added or removed
        // before the runnable runs change who is called.
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (RoamCallbacks.GenericObserver obs : challengeStatusUpdateListeners) {
                    // Null entries are skipped instead of throwing.
                    if (obs != null) {
                        obs.onUpdate();
                    }
                }
            }
        });
    }

    // *****************************************************************************************************************
    //
    // PRIVATE HELPER
    //
    // *****************************************************************************************************************

    private synchronized void parseConfigJSON(boolean resetProgress) {

        // Used only to log how long the parse took.
        long timeStart = System.currentTimeMillis();

        if (jsonParser == null) {
            jsonParser = new ChallengeJSONParser();
        }

        String config;
        // The first asset is chosen by the account's isMale flag. When it cannot be read, config
        // is null, result stays false, the eight-week asset is never parsed and the error dialog
        // is shown.
        if (AccountManager.getInstance().isMale) {
            config = Utils.readAssetToString("dfchallenge_config-full_m.json");
        } else {
            config = Utils.readAssetToString("dfchallenge_config-full_f.json");
        }

        boolean result = false;

        if (config != null) {
            // The && short-circuits, so the eight-week asset is parsed only when the main config
            // parse succeeds. Both must succeed for result to be true.
            if (jsonParser.parseJSONIntoDB(config, resetProgress) && jsonParser
                    .parseJSONIntoDB(Utils.readAssetToString("df_eight_week" +
                            ".json"), resetProgress)) {
                result = true;
            } else {
                result = false;
            }
        }

        long timeEnd = System.currentTimeMillis();
        Utils.log("Parsed JSON. Took " + (timeEnd - timeStart) + "ms to complete");

        // Puts the thread running the parse, which is the load thread when called from
        // startMainChallenge, back to the default Android priority of 0.
        Process.setThreadPriority(0);

        if (!result) {
            // The dialog needs the current activity, so it is built on the UI thread.
            Utils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showParseErrorMessage();
                }
            });
        }
    }

    private void showParseErrorMessage() {
        RoamAlertDialog.Builder alert = new RoamAlertDialog.Builder(Utils.getCurrentActivity());

        alert.setTitle("ERRROR");
        alert.setMessage("Failed to parse the JSON");
        alert.setPositiveButton("OK", null);
        alert.show();
    }
}
