/*
 * Passes an activity's lifecycle events on to the toolkit's shared singletons and static helpers,
 * so they all see the same context and current activity. Create runs the full context setup plus
 * device measurements. Resume and pause set and clear the current activity while raising and
 * lowering an activity count. Destroy only notifies the app manager.
 */
package com.evdelix.toolkit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evdelix.toolkit.app.AppManager;
import com.evdelix.toolkit.bitmap.BitmapHelper;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.dropdown.DropdownCenter;
import com.evdelix.toolkit.fonts.FontManager;
import com.evdelix.toolkit.notification.NotificationManager;
import com.evdelix.toolkit.security.PermissionManager;
import com.evdelix.toolkit.storeage.StorageHelper;
import com.evdelix.toolkit.tasks.TaskManager;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.web.NetworkImage;

/**
 * The central hub for the roam toolkit sharing activity life cycles.
 * call {@link #onActivityCreate(Activity, Bundle)},  {@link #onActivityPause(Activity)}
 * {@link #onActivityResume(Activity)} and {@link #onActivityDestroy(Activity)} at the start of each method with the same name in an activity.
 * Otherwise the toolkit will not function correctly!
 */
public class RoamToolkit {
    @SuppressWarnings("unused")
    private static final String TAG = "RoamToolkit";

    /**
     * Private constructor, since every member is static.
     */
    private RoamToolkit() {
    }


    /**
     * Can be called alone with an application context; onActivityCreate also calls it with each
     * new activity, so the helpers are handed the most recently created one.
     */
    public static void setContext(Context context) {
        AppManager.getInstance().setContext(context);
        StorageHelper.setupStorage(context);
        PermissionManager.getInstance().setContext(context);
        AppManager.getInstance().loadPackageInfo(context);
        FontManager.setContext(context);
        NetworkImage.setContext(context);
        NotificationManager.setContext(context);
        BitmapHelper.getInstance().setContext(context);
        ViewHelper.findDensityRatio(context);
    }

    /**
     * TaskManager.prepare runs before any helper receives the context.
     */
    public static void onActivityCreate(Activity activity, Bundle savedInstance) {
        TaskManager.prepare();
        setContext(activity);
        DeviceDetails.computeValues(activity);
        AppManager.getInstance().activityCreated();
    }

    public static void onActivityPause(Activity activity) {
        NotificationManager.dismissActiveDialog();
        AppManager.getInstance().decActivityCount();
        // Cleared on pause so a paused activity is not left registered as current;
        // onActivityResume sets it again.
        AppManager.getInstance().setCurrentActivity(null);
    }

    public static void onActivityResume(Activity activity) {
        // The context is handed over again here because an activity can resume without being
        // created again, such as when returning to an earlier activity.
        NotificationManager.setContext(activity);
        AppManager.getInstance().setCurrentActivity(activity);
        AppManager.getInstance().incActivityCount();
        DeviceDetails.computeValues(activity);
        DropdownCenter.getInstance().setCurrentActivity(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        AppManager.getInstance().activityDestroyed();
    }
}
