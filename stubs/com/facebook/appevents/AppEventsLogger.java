// Stand-in for the Facebook SDK's AppEventsLogger, which no registry serves: app-event analytics
// that sends nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
