// Stand-in for the HockeyApp SDK's UpdateManager, which no registry serves: an update service that
// checks nothing and sends nothing.
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {

    public static void register(Activity activity, String appIdentifier) {
    }
}
