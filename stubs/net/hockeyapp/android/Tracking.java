// Stand-in for the HockeyApp SDK's usage Tracking, which no registry serves: a usage service that
// sends nothing.
package net.hockeyapp.android;

import android.app.Activity;

public class Tracking {

    public static void startUsage(Activity activity) {
    }

    public static void stopUsage(Activity activity) {
    }
}
