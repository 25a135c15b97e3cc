package nz.calvazo.defencecareers.forcefit.utils;

/**
 * Build flags, set for a normal release run.
 */
public class Consts {

    /** Shows the debug buttons that complete stages and tasks without doing them. */
    public static final boolean DEBUG_COMPLETE_ENABLED = false;

    /** Reminder notifications fire after minutes instead of days. */
    public static final boolean DEBUG_NOTIFICATIONS = false;

    /** Built for Google Play, so no in-app update check is made. */
    public static final boolean GOOGLE_PLAY_BUILD = true;

    /** Shows location toasts while tracking a run. */
    public static final boolean LOCATION_DEBUG = false;

    /** TrackService fakes a walk instead of listening to GPS. */
    public static final boolean SIMULATE_RUN = false;
}
