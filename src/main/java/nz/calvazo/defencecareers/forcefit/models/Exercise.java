/*
 * Models one exercise row and turns its stored comma-separated per-level values into display text.
 * getExerciseType maps the type string onto four display categories. getEightWeekQuantityString
 * uses that category to choose which list to read, levels or repetitions, for a 1-based level and
 * how to format the entry. groupIndex and isLastInGroup are plain public fields that no
 * constructor sets.
 */
package nz.calvazo.defencecareers.forcefit.models;

import java.util.Locale;

import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class Exercise {

    /**
     * These are compared against type in getExerciseType and getEightWeekQuantityString; a stored
     * type must match exactly, case included, to get special handling.
     */
    public static final String EXERCISETYPE_WARMUP_STR = "warm_up";
    public static final String EXERCISETYPE_COOLDOWN_STR = "cool_down";
    public static final String EXERCISETYPE_CIRCUITSUMMARY_STR = "circuit_summary";

    public static final String EXERCISETYPE_PRESSUP_STR = "press_up";
    public static final String EXERCISETYPE_SITUP_STR = "sit_up";
    public static final String EXERCISETYPE_LUNGE_STR = "lunge";
    public static final String EXERCISETYPE_SQUAT_STR = "squat";
    public static final String EXERCISETYPE_SQUATJUMP_STR = "squat_jump";
    public static final String EXERCISETYPE_BURPEE_STR = "burpee";
    public static final String EXERCISETYPE_DOWNUP_STR = "down_up";
    public static final String EXERCISETYPE_PLANK_STR = "plank";
    public static final String EXERCISETYPE_RUNTIME_STR = "run_time";
    public static final String EXERCISETYPE_RUNDISTANCE_STR = "run_distance";
    public static final String EXERCISETYPE_RUNTIMEDISTANCE_STR = "run_time_distance";

    public static final String EXERCISETYPE_LATERALJUMP_STR = "lateral_jump";
    public static final String EXERCISETYPE_PLANKARMRAISE_STR = "plank_arm_raise";
    public static final String EXERCISETYPE_HIPRAISES_STR = "hip_raises";
    public static final String EXERCISETYPE_GETUP_STR = "get_up";
    public static final String EXERCISETYPE_LUNGESTEPUP_STR = "lunge_step_up";
    public static final String EXERCISETYPE_SINGLELEGHIPRAISE_STR = "single_leg_hip_raise";
    public static final String EXERCISETYPE_CROSSOVER_STR = "cross_over";
    public static final String EXERCISETYPE_INWARDTWIST_STR = "inward_twist";
    public static final String EXERCISETYPE_PLANKTAP_STR = "plank_tap";
    public static final String EXERCISETYPE_SIDEPLANKRAISE_STR = "side_plank_raise";
    public static final String EXERCISETYPE_STARDRILL_STR = "star_drill";
    public static final String EXERCISETYPE_SINGLELEGJUMP_STR = "single_leg_jump";
    public static final String EXERCISETYPE_SINGLELEGWALLPUSH_STR = "single_leg_wall_push";


    /**
     * Decides how getEightWeekQuantityString formats a quantity.
     */
    public enum ExerciseType {
        kExerciseType_Repetition,
        kExerciseType_RepetitionTimed,
        kExerciseType_RunTimed,
        kExerciseType_RunMap
    }

    /**
     * Not set by any constructor here; groupIndex starts at 0 and isLastInGroup at false until a
     * caller assigns them.
     */
    public int groupIndex;
    public boolean isLastInGroup = false;

    private Long id;
    private Integer index;
    private String status;
    private String type;
    private Integer minLevel;
    /**
     * levels and repetitions hold one comma-separated entry per level, read at index currentLevel
     * - 1, for example "10,12,15".
     */
    private String levels;
    private String restTimes;
    private String repetitions;
    private long groupId;

    public Exercise() {
    }

    public Exercise(Long id) {
        this.id = id;
    }

    public Exercise(Long id, Integer index, String status, String type, Integer minLevel, String levels, String restTimes, String repetitions, long groupId) {
        this.id = id;
        this.index = index;
        this.status = status;
        this.type = type;
        this.minLevel = minLevel;
        this.levels = levels;
        this.restTimes = restTimes;
        this.repetitions = repetitions;
        this.groupId = groupId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(Integer minLevel) {
        this.minLevel = minLevel;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getRestTimes() {
        return restTimes;
    }

    public void setRestTimes(String restTimes) {
        this.restTimes = restTimes;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * type must not be null, since a switch on a null String throws NullPointerException. Any
     * string not listed, including run_distance, press_up and unknown values, falls through to
     * kExerciseType_Repetition.
     */
    public ExerciseType getExerciseType() {
        switch (type) {
            case EXERCISETYPE_PLANK_STR:
            case EXERCISETYPE_PLANKARMRAISE_STR:
            case EXERCISETYPE_HIPRAISES_STR:
            case EXERCISETYPE_SIDEPLANKRAISE_STR:
            case EXERCISETYPE_SINGLELEGHIPRAISE_STR:
            case EXERCISETYPE_SINGLELEGWALLPUSH_STR:
                return Exercise.ExerciseType.kExerciseType_RepetitionTimed;
            case EXERCISETYPE_RUNTIME_STR:
                return ExerciseType.kExerciseType_RunTimed;
            case EXERCISETYPE_RUNTIMEDISTANCE_STR:
                return ExerciseType.kExerciseType_RunMap;
            default:
                return ExerciseType.kExerciseType_Repetition;
        }
    }

    /**
     * currentLevel is 1-based and must not exceed the number of comma-separated entries; 0 or a
     * larger value throws ArrayIndexOutOfBoundsException. Example: levels "10,12,15" with level 2
     * selects "12".
     */
    public String getEightWeekQuantityString(int currentLevel) {
        // split the single level string back out
        String quantity = levels.split(",")[currentLevel - 1];
        switch (getExerciseType()) {
            case kExerciseType_Repetition:
                // run_distance reaches this branch through the default case of getExerciseType, so
                // it is checked here by name; for example "400" becomes "400m".
                if (type.equals(EXERCISETYPE_RUNDISTANCE_STR)) {
                    quantity = String.format(Locale.getDefault(), "%sm", quantity);
                } else if (type.equals(EXERCISETYPE_PRESSUP_STR) && Integer.valueOf(quantity) == 1000) {
                    quantity = "max";
                } else {
                    // Other repetition types prefix the count, so "12" becomes "x 12".
                    quantity = String.format(Locale.getDefault(), "x %s", quantity);
                }
                break;
            case kExerciseType_RepetitionTimed:
                // Timed types show the count from repetitions, not the levels entry; for example
                // repetitions "3,4,5" at level 3 gives "x 5". repetitions must be non-null and
                // have enough entries.
                String repetitionCount = repetitions.split(",")[currentLevel - 1];
                quantity = String.format(Locale.getDefault(), "x %s", repetitionCount);
                break;
            case kExerciseType_RunTimed:
            case kExerciseType_RunMap:
                // Run entries must parse as integers; the number goes to
                // Utils.getMinuteSecondString and its result is returned unchanged.
                quantity = Utils.getMinuteSecondString(Integer.parseInt(quantity), true);
                break;
            default:
                break;
        }
        return quantity;
    }
}
