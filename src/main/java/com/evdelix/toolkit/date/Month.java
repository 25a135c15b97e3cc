/*
 * Static month helpers backed by one eagerly built singleton holding a Calendar. Offsets and
 * counts use Millis, a fixed 30 days, so they approximate calendar months, while getCurrent and
 * getMonthOfYear read the real zero-based month from the Calendar. getInstance is synchronized,
 * but the reads and writes on the shared calendar are not.
 */
package com.evdelix.toolkit.date;

import com.evdelix.toolkit.string.StringHelper;

import java.util.Calendar;
import java.util.Date;

public class Month {
    private static final String TAG = "Month";

    private Calendar calendar;

    /**
     * 30 days in milliseconds: 2,592,000,000.
     */
    public static final long Millis = DateHelper.AsMillis.Month;

    private Month() {
        calendar = Calendar.getInstance();
    }

    private static final Month instance = new Month();

    public static synchronized Month getInstance() {
        return instance;
    }

    /* Abstraction of Calendar methods */
    private static void syncDate() {
        Month.getInstance().calendar.setTimeInMillis(System.currentTimeMillis());
    }

    public static int getCurrent() {
        Month.syncDate();
        return Month.getInstance().calendar.get(Calendar.MONTH);
    }

    public static Date getDateForMonthsAgo(int monthsAgo) {
        // The int count is multiplied by a long, so the product is computed in long and does not
        // overflow for any int argument.
        long dateOffset = System.currentTimeMillis() - (monthsAgo * Millis);
        return new Date(dateOffset);
    }

    public static Date getDateForInMonths(int monthsFromNow) {
        long dateOffset = System.currentTimeMillis() + (monthsFromNow * Millis);
        return new Date(dateOffset);
    }

    /* Used for displaying traditional social style timestamps (2 months ago, 3 months ago etc.) */
    public static String timeAgoString(Date date) {
        return timeAgoString(date, Integer.MAX_VALUE);
    }

    public static String timeAgoString(Date date, int maxDisplay) {
        if (date == null) return null;
        // Elapsed time is divided into 30-day spans and truncated, so 45 days gives 1; a future
        // date gives a negative count.
        int months = (int) ((System.currentTimeMillis() - date.getTime()) / Millis);
        // Counts at or above maxDisplay show as maxDisplay followed by "+", so a maximum of 12
        // with 15 months elapsed reads "12+"; pluralCheck still receives the real count.
        String monthsString = (months < maxDisplay) ? "" + months : maxDisplay + "+";
        monthsString += StringHelper.pluralCheck(" month", months) + " ago";
        return monthsString;
    }

    public static int getMonthOfYear() {
        return getMonthOfYear(System.currentTimeMillis());
    }

    public static int getMonthOfYear(long millis) {
        Month.getInstance().calendar.setTimeInMillis(millis);
        return Month.getInstance().calendar.get(Calendar.MONTH );
    }
}
