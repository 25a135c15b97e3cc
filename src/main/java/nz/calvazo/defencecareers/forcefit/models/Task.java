/*
 * Represents one stored training task as a greenDAO entity. It holds string-coded type and status
 * columns, foreign keys to an Info row and a Level, and lazily loaded lists of user results,
 * objectives, images and sets; these lists need an attached DaoSession the first time they are
 * read. Each list getter queries once by this task's id and keeps the list until its reset method
 * clears it. The compare methods take a flat list of result floats and check it against the task's
 * objectives, starting at the highest difficulty and working down, and return the first one met as
 * a ComparisonResults. The personal-best methods reduce the same kind of list to one float, and
 * the parent getters climb from level to stage to challenge through fresh database queries.
 */
package nz.calvazo.defencecareers.forcefit.models;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import nz.calvazo.defencecareers.forcefit.RoamPackage.RoamCallbacks;
import nz.calvazo.defencecareers.forcefit.utils.EightWeekStatus;
import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class Task {
    // Setting up string constants here
    public static final String TASKTYPE_RUNTIME_STR = "run_time";
    public static final String TASKTYPE_RUNDISTANCE_STR = "run_distance";
    public static final String TASKTYPE_BEEPTEST_STR = "beep_test";
    /**
     * The eight-week strings map one-to-one onto the kTaskType_eight_week_* constants in
     * getTaskType; any stored string not listed here becomes kTaskType_SetsAndReps.
     */
    public static final String TASKTYPE_EIGHT_WEEK_MULTISTAGE_FITNESS_TEST = "multi_stage_fitness_test";
    public static final String TASKTYPE_EIGHT_WEEK_CIRCUIT = "circuit";
    public static final String TASKTYPE_EIGHT_WEEK_STABILITY = "stability";
    public static final String TASKTYPE_EIGHT_WEEK_RUN = "run";
    public static final String TASKTYPE_EIGHT_WEEK_STRENGTH = "strength";
    public static final String TASKTYPE_EIGHT_WEEK_RUN_CIRCUIT = "run_circuit";
    public static final String TASKTYPE_EIGHT_WEEK_REST = "rest";

    /**
     * Values of the status column for tasks outside eight-week challenges; isComplete reads
     * eight-week task statuses through EightWeekStatus instead.
     */
    public static final String TASKSTATUS_INCOMPLETE_STR = "incomplete";
    public static final String TASKSTATUS_COMPLETED_BEG_STR = "completed_beginner";
    public static final String TASKSTATUS_COMPLETED_ADV_STR = "completed_advanced";

    /**
     * Declaration order matters: isComplete compares ordinals and treats anything below
     * COMPLETED_BEGINNER as not done.
     */
    public enum TaskStatus {
        INCOMPLETE,
        COMPLETED_BEGINNER,
        COMPLETED_ADVANCED
    }

    // Position of each kind of image in the task's image list
    public enum TaskImageIndex {
        /**
         * getImageForIndex uses the ordinal as the list position, so ICONOGRAPHY is entry 0 and
         * TYPOGRAPHY entry 1.
         */
        ICONOGRAPHY,
        TYPOGRAPHY
    }

    /**
     * In-memory observers only, not a stored column; addUpdateListener keeps the list free of
     * duplicates, and notifyUpdateListener calls them in the order they were added.
     */
    private ArrayList<RoamCallbacks.GenericObserver> updateListeners = new ArrayList<RoamCallbacks.GenericObserver>();

    /**
     * Ordinals are positions in an objective's value list: time at 0, distance at 1.
     * compareTimeAndDistanceAgainstValues expects the user results in the same order.
     */
    public enum RunTaskValueType {
        kRunTask_TimeValue,
        kRunTask_DistanceValue
    }

    /**
     * Ordinals are positions in an objective's value list: sets at 0, minimum reps at 1, maximum
     * reps at 2. compareBeepTestAgainstValues reuses positions 0 and 1 for the major and minor
     * beep level.
     */
    public enum ExerciseTaskValueType {
        kExerciseTask_SetsValue,
        kExerciseTask_RepsRangeBeginValue,
        kExerciseTask_RepsRangeEndValue
    }

    /**
     * getTaskType produces these from the type string; kTaskType_SetsAndReps has no string of its
     * own and is returned for any unmatched type.
     */
    public enum TaskType {
        kTaskType_RunTime,
        kTaskType_RunDistance,
        kTaskType_SetsAndReps,
        kTaskType_BeepTest,
        kTaskType_eight_week_fitness_test,
        kTaskType_eight_week_circuit,
        kTaskType_eight_week_stability,
        kTaskType_eight_week_run,
        kTaskType_eight_week_strength,
        kTaskType_eight_week_run_circuit,
        kTaskType_eight_week_rest

    };

    private Long id;
    private String name;
    private String type;
    private String status;
    private Integer index;
    private String distances;
    private String description;
    private String note;
    private Integer levelCount;
    private String levels;
    private Long infoId;
    /**
     * Primitive foreign key to the owning level; getParentLevel looks the level up by this id on
     * every call.
     */
    private long levelId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDao myDao;

    private Info taskInfo;
    /**
     * Key that taskInfo was loaded for; getTaskInfo reloads whenever infoId no longer equals it,
     * so changing infoId alone is enough to refresh the relation.
     */
    private Long taskInfo__resolvedKey;

    /**
     * Each list below stays null until its getter queries it, and goes back to null after the
     * matching reset method.
     */
    private List<Value> userResults;
    private List<Objective> objectives;

    private List<Image> images;

    private List<xSet> sets;

    public Task() {}

    public Task(Long id) {
        this.id = id;
    }

    public Task(Long id, String name, String type, String status, Integer index,
            String distances, String description, String note, Integer levelCount, String levels,
            Long infoId, long levelId) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.status = status;
        this.index = index;
        this.distances = distances;
        this.description = description;
        this.note = note;
        this.levelCount = levelCount;
        this.levels = levels;
        this.infoId = infoId;
        this.levelId = levelId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Without a session myDao is null, and delete, update and refresh then throw DaoException.
        myDao = daoSession != null ? daoSession.getTaskDao() : null;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(Integer levelCount) {
        this.levelCount = levelCount;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    /** To-one relationship, resolved on first access. */
    public Info getTaskInfo() {
        Long __key = this.infoId;
        // A null resolved key means the Info was never loaded; an unequal key means infoId changed
        // since the last load, for example after setInfoId.
        if (taskInfo__resolvedKey == null || !taskInfo__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InfoDao targetDao = daoSession.getInfoDao();
            Info taskInfoNew = targetDao.load(__key);
            // Sets the cached object and its key together under the lock, so another thread never
            // sees one without the other.
            synchronized (this) {
                taskInfo = taskInfoNew;
                taskInfo__resolvedKey = __key;
            }
        }
        return taskInfo;
    }

    public void setTaskInfo(Info taskInfo) {
        synchronized (this) {
            this.taskInfo = taskInfo;
            // Keeps the foreign key in step with the object, and recording it as resolved stops
            // the next getTaskInfo from reloading.
            infoId = taskInfo == null ? null : taskInfo.getId();
            taskInfo__resolvedKey = infoId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Value> getUserResults() {
        if (userResults == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ValueDao targetDao = daoSession.getValueDao();
            // Queries by this task's id, so the id must be set before first access.
            List<Value> userResultsNew = targetDao._queryTask_UserResults(id);
            synchronized (this) {
                // Second check under the lock: if another thread stored a list in the meantime,
                // that list is kept and this query's result is dropped.
                if(userResults == null) {
                    userResults = userResultsNew;
                }
            }
        }
        return userResults;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserResults() {
        userResults = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Objective> getObjectives() {
        if (objectives == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectiveDao targetDao = daoSession.getObjectiveDao();
            List<Objective> objectivesNew = targetDao._queryTask_Objectives(id);
            synchronized (this) {
                if(objectives == null) {
                    objectives = objectivesNew;
                }
            }
        }
        return objectives;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetObjectives() {
        objectives = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Image> getImages() {
        if (images == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageDao targetDao = daoSession.getImageDao();
            List<Image> imagesNew = targetDao._queryTask_Images(id);
            synchronized (this) {
                if(images == null) {
                    images = imagesNew;
                }
            }
        }
        return images;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetImages() {
        images = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<xSet> getSets() {
        if (sets == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            xSetDao targetDao = daoSession.getXSetDao();
            List<xSet> setsNew = targetDao._queryTask_Sets(id);
            synchronized (this) {
                if(sets == null) {
                    sets = setsNew;
                }
            }
        }
        return sets;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSets() {
        sets = null;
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

    /**
     * Reads the images field directly instead of through getImages, so the relation must already
     * be loaded. Returns null unless the list has at least as many entries as TaskImageIndex has
     * constants (two here); otherwise the index's ordinal is the list position.
     */
    public Image getImageForIndex(TaskImageIndex index) {
        Image result = null;
        if (!this.images.isEmpty() && this.images.size() >= TaskImageIndex.values().length) {
            result = (Image) this.images.get(index.ordinal());
        }
        return result;
    }

    public TaskType getTaskType() {
        // Default for any type string not matched below.
        TaskType result = TaskType.kTaskType_SetsAndReps;

        // Exact, case-sensitive comparisons; a null type throws NullPointerException here.
        if (this.type.equals(TASKTYPE_RUNTIME_STR)) {
            result = TaskType.kTaskType_RunTime;
        } else if (this.type.equals(TASKTYPE_RUNDISTANCE_STR)) {
            result = TaskType.kTaskType_RunDistance;
        } else if (this.type.equals(TASKTYPE_BEEPTEST_STR)) {
            result = TaskType.kTaskType_BeepTest;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_CIRCUIT)) {
            result = TaskType.kTaskType_eight_week_circuit;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_MULTISTAGE_FITNESS_TEST)) {
            result = TaskType.kTaskType_eight_week_fitness_test;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_RUN_CIRCUIT)) {
            result = TaskType.kTaskType_eight_week_run_circuit;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_STABILITY)) {
            result = TaskType.kTaskType_eight_week_stability;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_RUN)) {
            result = TaskType.kTaskType_eight_week_run;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_STRENGTH)) {
            result = TaskType.kTaskType_eight_week_strength;
        } else if (this.type.equals(TASKTYPE_EIGHT_WEEK_REST)) {
            result = TaskType.kTaskType_eight_week_rest;
        }

        return result;
    }

    /**
     * Unrecognised strings fall back to INCOMPLETE, the same result as the explicit match; a null
     * argument throws NullPointerException on equals.
     */
    public static TaskStatus getEnumFromStringStatus(String stringStatus) {
        TaskStatus result = TaskStatus.INCOMPLETE;
        if (stringStatus.equals(TASKSTATUS_INCOMPLETE_STR)) {
            result = TaskStatus.INCOMPLETE;
        } else if (stringStatus.equals(TASKSTATUS_COMPLETED_BEG_STR)) {
            result = TaskStatus.COMPLETED_BEGINNER;
        } else if (stringStatus.equals(TASKSTATUS_COMPLETED_ADV_STR)) {
            result = TaskStatus.COMPLETED_ADVANCED;
        }
        return result;
    }

    /**
     * Inverse of getEnumFromStringStatus, so a round trip returns the same constant for all three
     * statuses.
     */
    public static String getStringFromEnumStatus(TaskStatus enumStatus) {
        String result = TASKSTATUS_INCOMPLETE_STR;
        switch (enumStatus) {
            case INCOMPLETE:
                result = TASKSTATUS_INCOMPLETE_STR;
                break;
            case COMPLETED_BEGINNER:
                result = TASKSTATUS_COMPLETED_BEG_STR;
                break;
            case COMPLETED_ADVANCED:
                result = TASKSTATUS_COMPLETED_ADV_STR;
                break;
        }
        return result;
    }

    public TaskStatus getStatusEnum() {
        return Task.getEnumFromStringStatus(this.status);
    }

    /**
     * Difficulty 0 maps to COMPLETED_BEGINNER and 1 to COMPLETED_ADVANCED; any other number,
     * including -1 from getHighestDifficultyCompleted when nothing is complete, gives INCOMPLETE.
     */
    public static TaskStatus getTaskStatusForDifficulty(int difficulty) {
        TaskStatus result = TaskStatus.INCOMPLETE;

        switch (difficulty) {
            case 0:
                result = TaskStatus.COMPLETED_BEGINNER;
                break;
            case 1:
                result = TaskStatus.COMPLETED_ADVANCED;
                break;
        }
        return result;
    }

    /**
     * Only the two complete level states carry over; every other LevelStatus gives INCOMPLETE.
     */
    public static TaskStatus getStatusFromLevelStatus(Level.LevelStatus levelStatus) {
        TaskStatus status = TaskStatus.INCOMPLETE;

        TaskStatus result = TaskStatus.INCOMPLETE;
        switch (levelStatus) {
            case COMPLETE_BEGINNER:
                result = TaskStatus.COMPLETED_BEGINNER;
                break;
            case COMPLETE_ADVANCED:
                result = TaskStatus.COMPLETED_ADVANCED;
                break;
            default:
                result = TaskStatus.INCOMPLETE;
                break;
        }

        return result;
    }

    /**
     * Outcome of a compare method. difficulty stays 0 when nothing matched, so read complete
     * first; changed marks a newly met objective. As an inner class, each instance needs an
     * enclosing Task.
     */
    public class ComparisonResults {
        public int difficulty = 0;
        public boolean complete = false;
        public boolean changed = false;
    }
    
    //*********************************//
    /*      Attached IO methods        */
    //*********************************//
    public void addUpdateListener(RoamCallbacks.GenericObserver listener) {
        Utils.validate(listener, "Task.addUpdateListener called, but listener was null!");
        // Duplicates are skipped, so a listener registered twice is still notified only once per
        // call.
        if (!updateListeners.contains(listener)) {
            this.updateListeners.add(listener);
        }
    }
    
    public void removeUpdateListener(RoamCallbacks.GenericObserver listener) {
        Utils.validate(listener, "Task.removeUpdateListener called, but listener was null!");
        this.updateListeners.remove(listener);
    }
    
    public int getNumListeners() {
        return this.updateListeners.size();
    }
    
    public void notifyUpdateListener() {
        // Iterates the live list, so an onUpdate callback must not add or remove listeners on this
        // task during the loop.
        for(RoamCallbacks.GenericObserver obs : updateListeners) {
            if(obs != null) {
                obs.onUpdate();
            }
        }
    }

    /**
     * Builds an asset path from the first image's name, for example an image named run gives
     * task_icons/run.png; returns an empty string when there are no images. getImages throws
     * DaoException if the entity is detached.
     */
    public String getTaskIconText() {
        String result = "";
        List<Image> images = getImages();

        if(images != null && images.size() > 0) {
            result = "task_icons/" + getImages().get(0).getImage() + ".png";
        }
        return result;
    }

    /**
     * Highest difficulty among objectives whose status is COMPLETE, or -1 when none are.
     */
    public int getHighestDifficultyCompleted()
    {
        int winningDifficulty = -1;
        for (Objective curObj : getObjectives()) {
            if (curObj.getStatusEnum() == Objective.ObjectiveStatus.COMPLETE) {
                if (winningDifficulty < curObj.getDifficulty()) {
                    winningDifficulty = curObj.getDifficulty();
                }
            }
        }
        return winningDifficulty;
    }

    /**
     * Highest difficulty among all objectives regardless of status, or -1 when there are none; in
     * that case the compare loops do not run.
     */
    public int getHighestPossibleDifficulty()
    {
        int winner = -1;
        List<Objective> objectives = getObjectives();
        for (Objective curObj : objectives) {
            if (curObj.getDifficulty() > winner) {
                winner = curObj.getDifficulty();
            }
        }

        return winner;
    }

    /**
     * Linear search that returns the first objective with exactly this difficulty, or null. The
     * compare methods call getValues on the result directly, so they need an objective at every
     * difficulty from 0 up to the highest.
     */
    public Objective getObjectiveForDifficulty(int difficulty) {
        Objective result = null;
        List<Objective> objectives = getObjectives();
        for (Objective curObj : objectives) {
            if (difficulty == curObj.getDifficulty()) {
                // Found it.
                result = curObj;
                break;
            }
        }
        return result;
    }

    /**
     * results holds the sets achieved at index 0, then one rep count per set. When the best
     * objective is already completed, it reports that difficulty as complete with changed false.
     * Otherwise it tries difficulties from the highest down and reports, with changed true, the
     * first objective where the user reached its set count and every one of those sets met its
     * minimum reps. Example: results [3, 10, 8, 12]; difficulty 1 needing 3 sets of at least 10
     * fails on the 8, and difficulty 0 needing 2 sets of at least 8 passes with 10 and 8.
     */
    public ComparisonResults compareSetsAndRepsAgainstValues(List<Float> results)
    {
        ComparisonResults result = new ComparisonResults();

        // Float values are truncated, so 2.9 sets counts as 2.
        int setsAcheived = (int)results.get(0).floatValue();
        int objectiveDifficultyToCompare = getHighestPossibleDifficulty();

        // With no objectives both calls return -1, so this takes the else branch and reports
        // complete with difficulty -1.
        if (getHighestDifficultyCompleted() != objectiveDifficultyToCompare) {
            // Search for objectives to compare.
            while (objectiveDifficultyToCompare >= 0) {
                // Get the objective object.
                Objective objectiveToCompare = getObjectiveForDifficulty(objectiveDifficultyToCompare);

                int objSets = objectiveToCompare.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue().intValue();
                // Only the first objSets sets are checked, and set i is read from results index i
                // + 1, so results needs at least objSets + 1 entries.
                if (objSets <= setsAcheived) {
                    boolean objectiveComplete = true;
                    // Compare the sets
                    for (int i = 0; i < objSets; i++) {
                        // Get result
                        int acheivedReps = (int)results.get(i + 1).floatValue();
                        // Get the objective reps
                        int objMinReps = objectiveToCompare.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeBeginValue.ordinal()).getValue().intValue();
                        // Only the lower end of the rep range is enforced; the range end value is
                        // never read here.
                        if (acheivedReps < objMinReps) {
                            // Check for this objectives reps vs the results, set success to false if not enough reps THIS SET
                            objectiveComplete = false;
                            break;
                        }
                    }

                    // If we are good to go, and complete the objective
                    if (objectiveComplete) {
                        result.complete = true;
                        result.difficulty = objectiveToCompare.getDifficulty();
                        // we have achieved a new objective.
                        result.changed = true;
                        // Stopping here keeps the highest difficulty that passed.
                        break;
                    }                }
                // Moves on to the next lower difficulty when the sets were too few or a set fell
                // short.
                objectiveDifficultyToCompare--;
            }
        } else {
            // Already done this challenge won't be setting new event.
            result.complete = true;
            result.difficulty = objectiveDifficultyToCompare;
        }
        return result;
    }

    /**
     * results index 0 is the achieved time. An objective counts as met when its time is at most
     * the achieved value, so a larger achieved time meets more objectives. Difficulties are tried
     * from the highest down and the first met one is reported; changed is false if that objective
     * was already COMPLETE. Example: objectives 600 at difficulty 0 and 1200 at difficulty 1, with
     * 900 achieved: 1200 fails, 600 passes, giving difficulty 0. If none pass, complete stays
     * false.
     */
    public ComparisonResults compareTimeAgainstValues(List<Float> results)
    {
        ComparisonResults compareResults = new ComparisonResults();

        float timeAcheived = results.get(0);

        int objectiveDifficultyToCompare = getHighestPossibleDifficulty();
        while (objectiveDifficultyToCompare >= 0) {
            // Get the objectvie object.
            Objective objectiveToCompare = getObjectiveForDifficulty(objectiveDifficultyToCompare);

            // Could just use a value object here
            float objTime = objectiveToCompare.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

            // This objective has been achieved
            if (objTime <= timeAcheived) {
                compareResults.complete = true;
                compareResults.difficulty = objectiveToCompare.getDifficulty();

                // If this objective was already completed, then it's not a new event.
                if (objectiveToCompare.getStatusEnum() == Objective.ObjectiveStatus.COMPLETE) {
                    compareResults.changed = false;
                } else {
                    compareResults.changed = true;
                }

                // We found one we achieved, so bail out here.
                break;
            }
            objectiveDifficultyToCompare--;
        }

        return compareResults;
    }

    /**
     * results holds time at index 0 and distance at index 1. An objective is met when the achieved
     * distance is at least its distance and the achieved time is at most its time, so here a
     * smaller time is better, unlike in compareTimeAgainstValues. Example: objective 5000 in 1500,
     * achieved 5200 in 1450: both conditions hold, so it is met; the same distance in 1600 fails
     * on time and the search moves down a difficulty.
     */
    public ComparisonResults compareTimeAndDistanceAgainstValues(List<Float> results) {
        ComparisonResults compareResults = new ComparisonResults();

        float distanceAcheived = results.get(1);

        int objectiveDifficultyToCompare = getHighestPossibleDifficulty();
        // OK, lets get the best time for this distance, if any, if not, then not.
        while (objectiveDifficultyToCompare >= 0) {
            // Get the objectvie object.
            Objective objectiveToCompare = getObjectiveForDifficulty(objectiveDifficultyToCompare);

            // Could just use a value object here
            float objDistance = objectiveToCompare.getValues().get(Task.RunTaskValueType.kRunTask_DistanceValue.ordinal()).getValue();

            // This objective has been achieved, hey we just look for one..
            if (objDistance <= distanceAcheived) {
                float objTime = objectiveToCompare.getValues().get(Task.RunTaskValueType.kRunTask_TimeValue.ordinal()).getValue();

                float acheivedTime = results.get(0);
                if (acheivedTime <= objTime) {
                    // this is also an achived time, or lower, which is better.
                    compareResults.complete = true;
                    compareResults.difficulty = objectiveToCompare.getDifficulty();

                    // If this objective was already completed, then it's not a new event.
                    if (objectiveToCompare.getStatusEnum() == Objective.ObjectiveStatus.COMPLETE) {
                        compareResults.changed = false;
                    } else {
                        compareResults.changed = true;
                    }

                    // Since we found a match, bail out here, we decide differently from time, because we want FASTER time for shortest distance.
                    break;
                }
            }
            objectiveDifficultyToCompare--;
        }
        return compareResults;
    }

    /**
     * values holds the major beep level at index 0 and the minor at index 1, combined as major +
     * minor / 10, so 8 and 5 give 8.5. Objectives store their major and minor at value positions 0
     * and 1. The highest difficulty whose level the achieved level reaches is reported, with
     * changed false if that objective was already COMPLETE.
     */
    public ComparisonResults compareBeepTestAgainstValues(List<Float> values) {
        ComparisonResults compareResults = new ComparisonResults();

        Float acheivedBeepLevelMajor = values.get(0);
        Float acheivedBeepLevelMinor = values.get(1);

        // Minor values of 10 or more spill into the next major level: 8 and 12 give 9.2.
        Float acheivedLevel = acheivedBeepLevelMajor + (acheivedBeepLevelMinor / 10);

        int objectiveDifficultyToCompare = getHighestPossibleDifficulty();
        while (objectiveDifficultyToCompare >= 0) {
            // Get the objectvie object.
            Objective objectiveToCompare = getObjectiveForDifficulty(objectiveDifficultyToCompare);

            // We should be getting these out befre hand for better readibility since it's repeated multiple times
            Float objBeepLevelMajor = objectiveToCompare.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_SetsValue.ordinal()).getValue();
            Float objBeepLevelMinor = objectiveToCompare.getValues().get(Task.ExerciseTaskValueType.kExerciseTask_RepsRangeBeginValue.ordinal()).getValue();

            // Parse out the level/shuttles.
            Float objLevel = objBeepLevelMajor + (objBeepLevelMinor / 10);

            // This objective has been achieved, hey we just look for one..
            if (acheivedLevel >= objLevel) {
                compareResults.complete = true;
                compareResults.difficulty = objectiveToCompare.getDifficulty();
                // If this objective was already completed, then it's not a new event.
                if (objectiveToCompare.getStatusEnum() == Objective.ObjectiveStatus.COMPLETE) {
                    compareResults.changed = false;
                } else {
                    compareResults.changed = true;
                }

                // We found one we achieved, so bail out here.
                break;
            }
            objectiveDifficultyToCompare--;
        }
        return compareResults;
    }

    /**
     * Reduces a result list to one comparable number according to getTaskType. An empty list
     * yields Float.MAX_VALUE for run-distance tasks, whose score is time divided by distance, and
     * -Float.MAX_VALUE for every other type.
     */
    public float personalBestHeuristicWithResults(List<Float> resultsArray)
    {
        float heuristic = Float.MAX_VALUE;

        // No results for this task yet
        if(resultsArray.size() == 0) {
            if(!(this.getTaskType() == Task.TaskType.kTaskType_RunDistance)) {
                heuristic = -Float.MAX_VALUE;
            }
        }
        else {
            switch (this.getTaskType()) {
                case kTaskType_RunTime: {
                    heuristic = personalBestHeuristicForRunTimeFromResults(resultsArray);

                    break;
                }

                case kTaskType_RunDistance: {
                    heuristic = personalBestHeuristicForRunDistanceFromResults(resultsArray);

                    break;
                }

                case kTaskType_SetsAndReps: {
                    heuristic = personalBestHeuristicForSetsAndRepsFromResults(resultsArray);

                    break;
                }

                case kTaskType_BeepTest: {
                    heuristic = personalBestHeuristicForBeepTestFromResults(resultsArray);

                    break;
                }
                // 8WEEK.
                default: {
                    // Everything else defaults to negative max float, because these tasks have no metrics attached right now.
                    if (!(this.getTaskType() == Task.TaskType.kTaskType_RunDistance)) {
                        // Run-distance tasks are handled by their own case, so the condition above
                        // is always true here and every eight-week type scores -Float.MAX_VALUE.
                        heuristic = -Float.MAX_VALUE;
                    }
                    break;
                }
            }
        }
        return heuristic;
    }

    /**
     * Copies each stored user result value into a float list, keeping the relation's order, and
     * scores it; the stored order must therefore match each type's layout, such as time then
     * distance for run-distance tasks.
     */
    public float personalBestHeuristic()
    {
        ArrayList<Float> resultsNumbersArray = new ArrayList<Float>();
        for (Value val : getUserResults()) {
            Float num = val.getValue();

            resultsNumbersArray.add(num);
        }
        return personalBestHeuristicWithResults(resultsNumbersArray);
    }

    /**
     * The score is simply the first entry, the recorded time.
     */
    private float personalBestHeuristicForRunTimeFromResults(List<Float> resultsArray) {
        Float timeVal = (Float) resultsArray.get(0);
        return timeVal.floatValue();
    }

    /**
     * Time per unit of distance, so 1500 and 5000 give 0.3. Float division by a zero distance
     * yields Infinity or NaN instead of throwing.
     */
    private float personalBestHeuristicForRunDistanceFromResults(List<Float> resultsArray) {
        float time = resultsArray.get(0);
        float distance = resultsArray.get(1);

        float pace = time / distance;
        return pace;
    }

    /**
     * Total reps across the recorded sets; the set count at index 0 only bounds the loop, so [3,
     * 10, 8, 12] scores 30.
     */
    private float personalBestHeuristicForSetsAndRepsFromResults(List<Float> resultsArray) {
        int setsCount = resultsArray.get(0).intValue();

        int repsCount = 0;
        for (int set = 1; set <= setsCount; set++)
        {
            repsCount += resultsArray.get(set).intValue();
        }
        return (float)repsCount;
    }

    /**
     * Same major + minor / 10 formula as compareBeepTestAgainstValues, so scores and objective
     * levels share one scale.
     */
    private float personalBestHeuristicForBeepTestFromResults(List<Float> resultsArray) {
        float levelMajor = resultsArray.get(0);
        float levelMinor = resultsArray.get(1) / 10;

        float level = levelMajor + levelMinor;
        return level;
    }

    /**
     * True only when the task is complete and the given difficulty is at or below the highest
     * completed objective difficulty; with no completed objective that highest is -1, so every
     * difficulty from 0 up gives false.
     */
    private boolean isCompleteForObjectiveDifficulty(int objectiveDifficulty)
    {
        return (isComplete() && objectiveDifficulty <= getHighestDifficultyCompleted());
    }

    /**
     * Each call climbs to the parent challenge through level and stage queries. Eight-week tasks
     * read their status through EightWeekStatus and count as complete from COMPLETE_L1 onward in
     * that enum's order; other tasks need COMPLETED_BEGINNER or COMPLETED_ADVANCED.
     */
    public boolean isComplete() {
        boolean complete = true;

        if (getParentChallenge().getChallengeType() == Challenge.ChallengeType.EIGHT_WEEK) {
           if(EightWeekStatus.getEightWeekStatusFromString(status).ordinal() < EightWeekStatus.EightWeekStatusE.COMPLETE_L1.ordinal()) {
                complete = false;
           }
        }
        else if (getStatusEnum().ordinal() < Task.TaskStatus.COMPLETED_BEGINNER.ordinal()) {
            complete = false;
        }

        return complete;

    }

    /**
     * Unlocked when the parent stage has any recommended eight-week level, or when the task is the
     * eight-week fitness test. The stage lookup runs first, so it happens even for the fitness
     * test.
     */
    public boolean isUnlocked() {
        return(getParentStage().getRecommendedEightWeekLevel() != null ||
                getTaskType() == Task.TaskType.kTaskType_eight_week_fitness_test);
    }

    /**
     * Queries by levelId on every call and takes the first row; with no matching row, get(0)
     * throws IndexOutOfBoundsException instead of returning null.
     */
    public Level getParentLevel() {
        long recordId = this.getLevelId();
        return (Level) Utils.getDB().getLevelDao().queryBuilder().
                where(LevelDao.Properties.Id.eq(recordId)).list().get(0);
    }

    public Stage getParentStage() {
        Level parent = getParentLevel();
        Stage stage = null;

        if (parent != null) {
            // Same lookup pattern one level up, using the level's stage id.
            long recordId = parent.getStageId();
            stage = (Stage) Utils.getDB().getStageDao().queryBuilder().
                            where(StageDao.Properties.Id.eq(recordId)).list().get(0);
        }

        return  stage;
    }

    /**
     * Chains getParentStage and the stage's own parent lookup; a null stage would throw
     * NullPointerException here.
     */
    public Challenge getParentChallenge() {
        return getParentStage().getParentChallenge();
    }

    /**
     * Converts metres to kilometres and seconds to minutes through Utils and divides them, giving
     * minutes per kilometre. A converted distance of 0 returns 0 instead of dividing.
     */
    public static float getPace(float distMeters, float timeSecs) {
        float pace = 0.f;
        float distKilometers = Utils.convertMetersToKilometers(distMeters);
        if (distKilometers != 0) {
            float timeMins = Utils.convertSecondsToMinutes(timeSecs);
            pace = timeMins / distKilometers;
        }

        return pace;
    }

    /**
     * Leaves the choice of image to Utils, keyed by the enum from getTaskType.
     */
    public String getOctagonImageName(){
        return Utils.getOctagonImageNameFromTaskType(this.getTaskType());
    }

}
