/*
 * Static logging front end backed by a private singleton. Most calls compare the configured level
 * with a per-call threshold before writing to Android's Log under a given or the default tag. fd,
 * fe, fv and fi also append a timestamped line to the file set up by setupFileLogging, and viewLog
 * sends a line to a linked LogView. startLog, addToLog and a commit call gather text and emit it
 * as one entry.
 */
package com.evdelix.toolkit.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evdelix.toolkit.date.DateHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

public class RLog {

    private static final String TAG = "RLog";
    private static final RLog instance = new RLog();
    /**
     * Lower values let more through: a call prints when logLevel is at most its threshold. With
     * INFO (2), errors (3) and info (2) print but debug (0) does not; DEBUG lets every gated call
     * through.
     */
    private byte logLevel = 0;
    private String logMessage;
    private String defaultTag = "APP";
    /**
     * Held by weak reference, so linking does not keep a LogView alive; once it is collected,
     * viewLog does nothing.
     */
    private WeakReference<LogView> logViewWeakReference;

    /**
     * Null until setupFileLogging succeeds and reset to null if the file cannot be created; while
     * null, file writes are skipped.
     */
    private File logFile = null;

    private RLog() {
        // singleton
    }

    public static void setLogLevel(byte logLevelTo) {
        instance.logLevel = logLevelTo;
    }

    public static void setTag(String tagTo) {
        instance.defaultTag = tagTo;
    }

    public static void setupFileLogging(Context context) {
        // Dots become underscores, so a package name com.example.app gives com_example_app.log.
        String fileName = context.getPackageName().replace('.', '_') + ".log";

        // Log directory on external storage
        File fileDirectory = new File(Environment.getExternalStorageDirectory(), "RLog");

        if (!fileDirectory.exists()) {
            // A failed mkdirs is only logged; the code goes on, and if createNewFile then fails or
            // throws, logFile is cleared.
            if (!fileDirectory.mkdirs()) {
                Log.e(TAG, "Could not create log directory");
            }
        }
        instance.logFile = new File(fileDirectory, fileName);
        // An existing file is kept, and later writes append to it.
        if (!instance.logFile.exists()) {
            try {
                if (!instance.logFile.createNewFile()) {
                    Log.e(TAG, "Could not create log file");
                    instance.logFile = null;
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not create log file: " + e.getMessage());
                instance.logFile = null;
            }
        }
    }

    public static void linkToLogView(LogView logViewTo) {
        if (logViewTo == null) {
            instance.logViewWeakReference = null;
        } else {
            instance.logViewWeakReference = new WeakReference<LogView>(logViewTo);
        }
    }

    private LogView getLogView() {
        return logViewWeakReference == null ? null : logViewWeakReference.get();
    }

    public static void viewLog(Object... objects) {
        LogView logView = instance.getLogView();
        if (logView != null) {
            // No level check here; the pieces '[', the time, ']:' and the message go to
            // LogView.write, which builds the line.
            logView.write("[", nowAsString(), "]:", combineObjectsToString(objects));
        }
    }

    public static void E(String tagTo, String logMessage) {
        if (instance.logLevel <= Level.ERRORS) {
            Log.e(tagTo, logMessage);
        }
    }

    public static void D(String tagTo, String logMessage) {
        if (instance.logLevel <= Level.DEBUG) {
            Log.d(tagTo, logMessage);
        }
    }

    public static void I(String tagTo, String logMessage) {
        if (instance.logLevel <= Level.INFO) {
            Log.i(tagTo, logMessage);
        }
    }

    public static void V(String tagTo, String logMessage) {
        // Verbose calls use the INFO threshold, so they print at INFO, RELEASE and DEBUG levels.
        if (instance.logLevel <= Level.INFO) {
            Log.v(tagTo, logMessage);
        }
    }

    public static void e(Object... objects) {

        if (instance.logLevel <= Level.ERRORS) {
            Log.e(instance.defaultTag, combineObjectsToString(objects));
        }
    }

    public static void d(Object... objects) {

        if (instance.logLevel <= Level.DEBUG) {
            Log.d(instance.defaultTag, combineObjectsToString(objects));
        }
    }

    public static void i(Object... objects) {

        if (instance.logLevel <= Level.INFO) {
            Log.i(instance.defaultTag, combineObjectsToString(objects));
        }
    }

    public static void v(Object... objects) {

        if (instance.logLevel <= Level.INFO) {
            Log.v(instance.defaultTag, combineObjectsToString(objects));
        }
    }

    public static void star(Object... objects) {
        // Gated by the DEBUG threshold but written at error priority, framed by marker lines.
        if (instance.logLevel <= Level.DEBUG) {
            Log.e(instance.defaultTag, "@====================================LOG STAR=======================================@");
            Log.e(instance.defaultTag, "@");
            Log.e(instance.defaultTag, combineObjectsToString(objects));
            Log.e(instance.defaultTag, "@");
            Log.e(instance.defaultTag, "@===================================================================================@");
        }
    }

    public static void fd(Object... objects) {
        // The console line follows the level filter through D, but the file line is written
        // whenever a log file is set, whatever the level.
        String msg = combineObjectsToString(objects);
        D(instance.defaultTag, msg);
        instance.logToFile(Prefix.DEBUG, msg);
    }

    public static void fe(Object... objects) {
        String msg = combineObjectsToString(objects);
        E(instance.defaultTag, msg);
        instance.logToFile(Prefix.ERROR, msg);
    }

    public static void fv(Object... objects) {
        String msg = combineObjectsToString(objects);
        V(instance.defaultTag, msg);
        instance.logToFile(Prefix.VERBOSE, msg);
    }

    public static void fi(Object... objects) {
        String msg = combineObjectsToString(objects);
        I(instance.defaultTag, msg);
        instance.logToFile(Prefix.INFO, msg);
    }

    private void logToFile(String prefix, String msg) {
        if (logFile != null) {
            BufferedWriter stream;

            try {
                // Opens the file in append mode for each message and closes it after one line such
                // as 'D:[time] message'.
                stream = new BufferedWriter(new FileWriter(instance.logFile, true));

                stream.append(prefix);
                stream.append('[');
                stream.append(nowAsString());
                stream.append("] ");
                stream.append(msg);
                stream.newLine();
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error writing to log file: " + e.getMessage());
            }
        }
    }

    /**
     * The following set of functions allows us to append to the log during a routine
     * and then commit the log later in one go.
     */
    public static void startLog() {
        instance.logMessage = "";
    }

    public static void addToLog(Object toAppend) {
        instance.logMessage += toAppend;
    }

    /**
     * When the level filters the entry out, the gathered text is kept rather than cleared, so a
     * later commit includes it.
     */
    public static void commitDebug() {
        if (instance.logLevel <= Level.DEBUG) {
            Log.d(instance.defaultTag, instance.logMessage);
            instance.logMessage = "";
        }
    }

    /**
     * Error and verbose commits ignore the log level and always print and clear.
     */
    public static void commitError() {
        Log.e(instance.defaultTag, instance.logMessage);
        instance.logMessage = "";
    }

    public static void commitVerbose() {
        Log.v(instance.defaultTag, instance.logMessage);
        instance.logMessage = "";
    }

    public static void commitInfo() {
        if (instance.logLevel <= Level.INFO) {
            Log.i(instance.defaultTag, instance.logMessage);
            instance.logMessage = "";
        }
    }

    private static String combineObjectsToString(Object... objects) {
        String result;

        // A null varargs array yields 'null'. Otherwise each item is followed by a space and null
        // items become '[null]': ('a', null, 3) gives 'a [null] 3 '.
        if (objects == null) {
            result = "null";
        } else {

            StringBuilder builder = new StringBuilder();
            for (Object obj : objects) {
                if (obj != null) {
                    builder.append(obj.toString());
                } else {
                    builder.append("[null]");
                }
                builder.append(" ");
            }
            result = builder.toString();
        }
        return result;
    }

    private static String nowAsString() {
        return DateHelper.basicTimeString(new Date());
    }

    public static class Level {
        /**
         * NONE is above every threshold the checks use, so it silences all gated calls.
         */
        public static final byte NONE = 99;
        public static final byte ERRORS = 3;
        public static final byte INFO = 2;
        public static final byte RELEASE = 1;
        public static final byte DEBUG = 0;
    }

    private static class Prefix {
        public static final String DEBUG = "D:";
        public static final String ERROR = "E:";
        public static final String VERBOSE = "V:";
        public static final String INFO = "I:";
    }
}
