package nz.calvazo.defencecareers.forcefit.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.evdelix.toolkit.device.WakeManager;

import java.lang.ref.WeakReference;

import nz.calvazo.defencecareers.forcefit.activities.RoamActivity;
import nz.calvazo.defencecareers.forcefit.models.DaoMaster;
import nz.calvazo.defencecareers.forcefit.models.DaoSession;
import nz.calvazo.defencecareers.forcefit.notifications.FFNotification;

/**
 * The app's Application: holds the current activity, the database session, the eight week
 * popup flag and the wake lock.
 */
public class RoamApplication extends Application {

    private static final String DB_NAME = "forcefit-db";
    private static final String PREFS_NAME = "roam_application";
    private static final String PREF_EIGHT_WEEK_POPUP = "show_eight_week_popup";

    private static RoamApplication instance;

    private WeakReference<RoamActivity> currentActivity;
    private DaoSession daoSession;
    /**
     * -1 means no lock is held.
     */
    private int wakeLockId = -1;

    public static RoamApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getApplication() returns null before the app is created.
        instance = this;

        // channels for the run tracking and reminder notifications
        FFNotification.setup(this);
    }

    public RoamActivity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(RoamActivity activity) {
        // Held weakly so a finished activity can be collected. getCurrentActivity then returns
        // null.
        currentActivity = new WeakReference<RoamActivity>(activity);
    }

    /**
     * The session on the app's database, opened on first use.
     */
    public synchronized DaoSession getDB() {
        // The method is synchronized, so concurrent first calls share one session and the database
        // is opened once.
        if (daoSession == null) {
            // getWritableDatabase may create or upgrade the database, so the first call can be
            // slow.
            SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, DB_NAME, null).getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    /**
     * True until the eight week feature popup has been shown once on this device.
     */
    public boolean shouldShowEightWeekPopup() {
        // Defaults to true when the flag has never been written.
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREF_EIGHT_WEEK_POPUP, true);
    }

    public void setShouldShowEightWeekPopup(boolean show) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_EIGHT_WEEK_POPUP, show);
        // apply() writes to disk in the background. Reads in this process see the new value at
        // once.
        editor.apply();
    }

    /**
     * Holds or releases the app's partial wake lock.
     */
    public synchronized void setWakeLockActive(boolean active) {
        WakeManager wakeManager = WakeManager.getInstance(this);
        // Repeating the current state does nothing, so a lock is never taken twice or released
        // twice.
        if (active && wakeLockId == -1) {
            wakeLockId = wakeManager.lock();
        } else if (!active && wakeLockId != -1) {
            wakeManager.release(wakeLockId);
            wakeLockId = -1;
        }
    }
}
