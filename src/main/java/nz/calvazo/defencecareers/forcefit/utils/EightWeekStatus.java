package nz.calvazo.defencecareers.forcefit.utils;

/**
 * Status of the rows of an eight-week challenge (challenge, stage, level, task, exercise), stored as a string.
 */
public class EightWeekStatus {

    /** The ordinal is the level completed, 0 for none: callers index values() by level and compare ordinals. */
    public enum EightWeekStatusE {
        INCOMPLETE,
        COMPLETE_L1,
        COMPLETE_L2,
        COMPLETE_L3
    }

    // Status strings, indexed by the EightWeekStatusE ordinal
    private static final String[] STATUS_STRS = {"incomplete", "complete_l1", "complete_l2", "complete_l3"};

    /** Unknown strings give INCOMPLETE. */
    public static EightWeekStatusE getEightWeekStatusFromString(String stringStatus) {
        // Matching is exact and case-sensitive; null or an unknown string stays INCOMPLETE.
        EightWeekStatusE result = EightWeekStatusE.INCOMPLETE;
        for (EightWeekStatusE s : EightWeekStatusE.values()) {
            if (STATUS_STRS[s.ordinal()].equals(stringStatus)) result = s;
        }
        return result;
    }

    public static String getStringFromEightWeekStatus(EightWeekStatusE status) {
        return STATUS_STRS[status.ordinal()];
    }
}
