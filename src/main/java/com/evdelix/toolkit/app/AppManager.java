package com.evdelix.toolkit.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.tasks.TaskManager;

import java.lang.ref.WeakReference;

/**
 * This class manages the application
 */
public class AppManager {
	private static final String TAG = "AppManager";
	
	public enum VersionOrder {
		Earlier,
		Equal,
		Later,
		Unknown
	}
	
	/**
	 * App version
	 */
	public static int BUILD = -1;
	public static String VERSION = null;
	
	private static final AppManager instance = new AppManager();
	
	/**
	 * Weak so that holding the current activity does not keep a finished one in memory.
	 */
	private WeakReference<Activity> activityWeakReference;
	private Context context;
	private AppDelegate appDelegate;

	private AppManager() {
	
	}
	
	/**
	 * 
	 * @return the instance of the manager
	 */
	public static synchronized AppManager getInstance() {
		return instance;
	}
	
	/**
	 * Sets the current activity. Note this should be done in the
	 * onResume of an activity and the activity provided should be 'this'.
	 * Can be set to null when the activity is finished. There may also be
	 * cases where setting the activity to null is useful. Note if a background
	 * activity calls setcurrentActivity(null), then this may need to be
	 * taken into account.
	 */
	public void setCurrentActivity(Activity activity) {
		if (activity == null) {
			activityWeakReference = null;
		} else {
			activityWeakReference = new WeakReference<Activity>(activity);
		}
		// Only updated for a real activity, so clearing the activity keeps the last application
		// context.
		if (activity != null) {
			this.context = activity.getApplicationContext();
		}
	}
	
	/**
	 * Returns the current activity, weak reference so may be null
	 */
	public Activity getCurrentActivity() {
		return activityWeakReference == null ? null : activityWeakReference.get();
	}
	
	/**
	 * @return true if activity is the current activity
	 */
	public boolean isCurrentActivity(Activity activity) {
		return (activity == getCurrentActivity());
	}
	
	/**
	 * Returns a dirty context. Do not rely on keeping a refernence to this for
	 * longer than the context is being used.
	 */
	public Context getDirtyContext() {
		return getCurrentActivity();
	}
	
	/**
	 * Returns the application context. This will be available on app start up
	 * but may be null before this
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * Sets the application context get onwards from other activities
	 */
	public void setContext(Context context) {
		// Stores the application context to avoid holding on to an activity; a null argument
		// throws.
		this.context = context.getApplicationContext();
	}
	
	public boolean isCurrentActivityOfClass(Class<? extends Activity> activityClass) {
		Activity activity = getCurrentActivity();
		return (activity != null && activity.getClass() == activityClass);
	}
	
	// the number of living activities
	private int livingActivitys = 0;
	
	/**
	 * Called when activities in the app are created. Uses internal counter
	 */
	public void activityCreated() {
		livingActivitys++;
	}
	
	/**
	 * Called when activities in the app are destroyed. Uses internal counter
	 */
	public void activityDestroyed() {
		// Clamped at zero so an unmatched destroy call cannot make the count negative.
		livingActivitys--;
		if (livingActivitys < 0) {
			livingActivitys = 0;
		}
	}
	
	/**
	 * @return true if at least one activity exists
	 */
	public boolean someActivityExists() {
		return livingActivitys > 0;
	}
	
	/**
	 * @return true only if another activity exists (i.e. at least two)
	 */
	public boolean anotherActivityExists() {
		return livingActivitys > 1;
	}
	
	// Global state for global processes
	
	// the number of activities who are causing the app to be rendered
	private int activityStackCount = 0;
	
	// if we have been foregounted and a flag to indicate if we are checking for
	// a background event
	private boolean hasForegrounded = false;
	private boolean isCheckingBackground = false;
	
	/**
	 * Runs five seconds after the last activity disappears; the flag lets a later incActivityCount
	 * cancel the effect even if the task already ran.
	 */
	private final Runnable backgroundRunnable = new Runnable() {
		@Override
		public void run() {
			if (isCheckingBackground) {
				Log.d(TAG, "App backgrounded when count was " + activityStackCount);
				hasForegrounded = false;
				isCheckingBackground = false;
				if (appDelegate != null) {
					appDelegate.appDidEnterBackground();
				}
			}
			
		}
	};
	
	/**
	 * @return true if the app has foregrounded since the last check and resets this
	 */
	public boolean didEnterForeground() {
		return didEnterForeground(true);
	}
	
	/**
	 * @return true if the app has foregrounded since the last check and optionally resets this
	 */
	public boolean didEnterForeground(boolean removeRecord) {
		boolean temp = hasForegrounded;
		if (removeRecord) {
			hasForegrounded = false;
		}
		return temp;
	}
	
	/**
	 * Called by a delegate when an activity appears. This sets the complete
	 * foreground flag if no activities are being shown
	 */
	public void incActivityCount() {
		// Any pending background check is dropped first, since an activity is appearing.
		TaskManager.cancel(backgroundRunnable);
		// Counts as a real return to the foreground only when nothing was shown and no background
		// check is pending; switching between activities passes through zero with the check still
		// pending and is not reported.
		if (activityStackCount == 0 && !isCheckingBackground) {
			// no activity is available, so we are totally backgrounded
			isCheckingBackground = false;
			Log.d(TAG, "App foregrounded");
			hasForegrounded = true;
			if (appDelegate != null) {
				appDelegate.appDidEnterForeground();
			}
		} else {
			// an activity is putting us in the foreground, but we did not
			// really move into the background
			isCheckingBackground = false;
		}
		activityStackCount++;
	}
	
	/**
	 * Called by a delegate when an activity disappears. This fires off a timed
	 * background check.
	 */
	public void decActivityCount() {
		activityStackCount--;
		if (activityStackCount < 0) {
			activityStackCount = 0;
		}
		// The delay lets the next activity of the same app appear before the app is treated as
		// backgrounded.
		if (activityStackCount == 0) {
			isCheckingBackground = true;
			TaskManager.postDelayed(5000, backgroundRunnable);
		}
	}
	/**
	 * @return true if the app is in the foreground
	 */
	public boolean isAppForegounded() {
		return activityStackCount != 0;
	}
	
	/**
	 * Used to kill the app and request an early restart
	 */
	public void killAndRestart(Class<?> startingClass) {
		// Needs the context set by setCurrentActivity or setContext; a null context throws here.
		Intent mStartActivity = new Intent(context, startingClass);
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 200 ms after the process exits and starts startingClass again.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);
		System.exit(0);	
		
	}
	
	/**
	 * Loads the package info and caches it for retrieval
	 */
	public void loadPackageInfo(Context context) {
		// Loads only once; after a failure VERSION stays null or BUILD -1, so the next call tries
		// again.
		if (VERSION == null || BUILD == -1) {
			try {
				PackageInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				VERSION = appInfo.versionName;
				BUILD = appInfo.versionCode;
			} catch (Exception e) {
				Log.e(TAG, "Error loading package info: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @return the app version as a string
	 */
	public String getVersionString() {
		// Joins name and code, e.g. version name "2.1" with code 14 gives "2.1.14".
		return String.format("%s.%d", VERSION, BUILD);
	}
	
	/**
	 * @return the result's version number with respect to the current version
	 * number
	 */
	public VersionOrder compareVersion(String target) {
		return compareVersions(getVersionString(), target);
	}
	
	/**
	 * @return the result's version number with respect to the focus version
	 * number
	 */
	public VersionOrder compareVersions(String focus, String target) {
		// A null or empty string on either side gives Unknown.
		if (StringHelper.isNull(focus) || StringHelper.isNull(target)) {
			return VersionOrder.Unknown;
		}
		
		if (focus.equals(target)) {
			return VersionOrder.Equal;
		}

		String[] firstParts = focus.split("\\.");
		String[] secondParts = target.split("\\.");
		
		int count = Math.min(firstParts.length,  secondParts.length);
		
		for (int i = 0; i < count; i++) {
			// Each dotted part is compared as a number, so "1.10" is later than "1.9".
			int first = SC.astInt(firstParts[i]);
			int second = SC.astInt(secondParts[i]);
			if (first < second) {
				return VersionOrder.Earlier;
			} else if (first > second) {
				return VersionOrder.Later;
			}
		}
		
		// When all shared parts match, the longer string is later, e.g. "1.2.0" is later than
		// "1.2".
		if (firstParts.length > secondParts.length) {
			return VersionOrder.Later;
		} else if (firstParts.length < secondParts.length) {
			return VersionOrder.Earlier;
		}
		
		return VersionOrder.Equal;
	}

	public void setAppDelegate(AppDelegate appDelegate) {
		this.appDelegate = appDelegate;
	}

	public AppDelegate getAppDelegate() {
		return appDelegate;
	}
}
