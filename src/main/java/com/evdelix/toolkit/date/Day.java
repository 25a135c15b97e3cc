package com.evdelix.toolkit.date;

import com.evdelix.toolkit.string.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * All state is one static Calendar with no synchronization.
 */
public class Day {
    private static final String TAG = "Day";

    private static Calendar CALENDAR = GregorianCalendar.getInstance();

    public static final long Millis = DateHelper.AsMillis.Day;

    private static final Day instance = new Day();

    private Day() { }

    /* Abstraction of Calendar methods */
    private static void syncDate() {
        CALENDAR.setTimeInMillis(System.currentTimeMillis());
    }

    public static int getCurrent() {
        Day.syncDate();
        return CALENDAR.get(Calendar.DAY_OF_MONTH);
    }

    public static Date getDateForDaysAgo(int daysAgo) {
        // The int 86,400,000 fits; multiplying by daysAgo is done in long because dayMillis is
        // long.
        long dayMillis = 1000 * DateHelper.AsSeconds.Day; // 1 day in millis
        long dateOffset = System.currentTimeMillis() - (daysAgo * dayMillis);
        return new Date(dateOffset);
    }

    public static Date getDateForInDays(int daysFromNow) {
        long dayMillis = 1000 * DateHelper.AsSeconds.Day; // 1 day in millis
        long dateOffset = System.currentTimeMillis() + (daysFromNow * dayMillis);
        return new Date(dateOffset);
    }

    /* Used for displaying traditional social style timestamps (2 days ago, 3 days ago etc.) */
    public static String timeAgoString(Date date) {
        return timeAgoString(date, Integer.MAX_VALUE);
    }

    /**
     * Counts whole 24-hour periods, so 47 hours is "1 day ago". Pluralization uses the real count
     * even when the number is capped, as in "5+".
     */
    public static String timeAgoString(Date date, int maxDisplay) {
        if (date == null) return null;
        int days = (int) ((System.currentTimeMillis() - date.getTime()) / Millis);
        String daysString = (days < maxDisplay) ? "" + days : maxDisplay + "+";
        daysString += StringHelper.pluralCheck(" day", days) + " ago";
        return daysString;
    }

    public static int getDayOfYear() {
        return getDayOfYear(System.currentTimeMillis());
    }

    public static int getDayOfYear(long millis) {
        CALENDAR.setTimeInMillis(millis);
        return CALENDAR.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return isSameDay(date1, date2, false);
    }

    /**
     * Neither date may be null. With ignoreYearCheck, the same day-of-year in different years
     * counts as a match.
     */
    public static boolean isSameDay(Date date1, Date date2, boolean ignoreYearCheck) {
        // Set the Calendar instance to date1 (get the day of year and year)
        CALENDAR.setTime(date1);
        int dayOfYear = CALENDAR.get(Calendar.DAY_OF_YEAR);
        int currentYear = CALENDAR.get(Calendar.YEAR);

        // Now sync the Calendar instance to date2 (does it have the same year as date1?)
        CALENDAR.setTime(date2);
        if (!ignoreYearCheck && CALENDAR.get(Calendar.YEAR) != currentYear) return false;
        // All that's left is that the day of year values match
        return CALENDAR.get(Calendar.DAY_OF_YEAR) == dayOfYear;
    }
}
