/*
 * Static wrappers around android.util.Log that tag every message "Charts".
 */
package com.rentavan.charts;

import android.util.Log;

class Logger {

    private static final String TAG = "Charts";

    /**
     * Prefixes the message with the source class's simple name.
     */
    static void warn(Class<?> source, String message, Exception exception) {
        Log.w(TAG, source.getSimpleName() + ": " + message, exception);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }
}
