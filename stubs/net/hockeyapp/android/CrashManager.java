// Stand-in for the HockeyApp SDK's CrashManager, which no registry serves: a crash-report service
// that sends nothing.
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {

    public static void register(Context context, String appIdentifier) {
    }
}
