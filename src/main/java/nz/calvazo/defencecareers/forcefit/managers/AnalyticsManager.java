/*
 * Keeps a time-stamped in-memory list of session and event records until upload, which writes them
 * to the debug log and empties the list.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import com.evdelix.toolkit.logging.RLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Records screen views and events in memory. Nothing leaves the device: upload writes what was
 * recorded to the log and clears it.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    /**
     * Grows with every tag until upload runs; all access is synchronized on the single instance.
     */
    private final ArrayList<String> records = new ArrayList<String>();

    private AnalyticsManager() {}

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public synchronized void openSession() {
        records.add(new Date() + " session open");
    }

    public synchronized void close() {
        records.add(new Date() + " session close");
    }

    public synchronized void tagEvent(String event) {
        records.add(new Date() + " " + event);
    }

    public synchronized void tagEvent(String event, Map<String, String> attributes) {
        // Attributes are added using the Map's toString, e.g. {screen=home}.
        records.add(new Date() + " " + event + " " + attributes);
    }

    /**
     * Because upload is synchronized, no tag can change the list while it is being logged and
     * cleared.
     */
    public synchronized void upload() {
        for (String record : records) {
            RLog.d("Analytics", record);
        }
        records.clear();
    }
}
