package com.evdelix.toolkit.date;

import com.evdelix.toolkit.string.StringHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers counted in weeks. A week is a fixed 7 * 24 hours, so results ignore daylight-saving
 * shifts and calendar boundaries.
 */
public class Week {

    private static final String TAG = "Week";

    /**
     * One Calendar is shared by every static method and reset before each read, so reads must not
     * interleave across threads.
     */
    private Calendar calendar;
    private static final Week instance = new Week();

    // One week (7 days) in milliseconds
    public static final long Millis = 604800000L;


    private Week() {
        calendar = Calendar.getInstance();
    }

    public static synchronized Week getInstance() {
        return instance;
    }


    private static void syncDate() {
        getInstance().calendar.setTimeInMillis(System.currentTimeMillis());
    }


    /**
     * Week number of the current time in the default locale's calendar rules, so week 1 and the
     * first weekday can differ by locale.
     */
    public static int getCurrent() {
        syncDate();
        return getInstance().calendar.get(Calendar.WEEK_OF_YEAR);

    }

    /**
     * Takes {@code weeksAgo} and returns a Date object set that many weeks in the past,
     * e.g. 1 yields 1 week ago, 0 yields the current time.
     *
     * @param weeksAgo The number of weeks in the past back from now.
     * @return a Date object {@code weeksAgo number} of weeks in the past.
     */
    public static Date getDateForWeeksAgo(int weeksAgo) {
        long now = System.currentTimeMillis();
        // The int is widened to long before multiplying, so large counts do not overflow int. A
        // negative count moves the date forward.
        long weeks = weeksAgo * Millis;
        long desired = now - weeks;

        return new Date(desired);
    }

    /**
     * Takes {@code weeks} and returns a Date object set that many weeks in the future,
     * e.g. 1 yields the same time, next week, 0 yields the current time.
     *
     * @param weeks The number of weeks in the future from now.
     * @return a Date object {@code weeks} weeks in the future.
     */
    public static Date getDateForInWeeks(int weeks) {
        long now = System.currentTimeMillis();
        // Same widening as getDateForWeeksAgo. A negative count gives a past date.
        long theWeeks = weeks * Millis;
        long desired = now + theWeeks;

        return new Date(desired);
    }

    /**
     * Uses {@code timeAgoString(Date, int)} without a limit.
     *
     * @param date date to compare to now.
     * @return a string describing full weeks since the {@code date}, or null if {@code date} is null.
     */
    public static String timeAgoString(Date date) {
        return timeAgoString(date, Integer.MAX_VALUE);
    }

    /**
     * Takes a date and makes a {@code String} describing full weeks since the {@code date},
     * capped at "{@code prec}+".
     *
     * @param date    date to compare to now.
     * @param prec the limit at which the count is shown as "{@code prec}+"
     * @return a string describing weeks since the {@code date} from now with {@code prec}+ precision,
     * e.g., "4+ weeks ago", or null if {@code date} is null
     */
    public static String timeAgoString(Date date, int prec) {
        if (date == null) {
            return null;
        }

        String result;

        long now = System.currentTimeMillis();
        long difference = now - date.getTime();

        // Integer division floors toward zero: 13 days gives 0 and 20 days gives 2. A date in the
        // future gives a negative or zero count.
        int weeks = (int) (difference / Millis);

        // With prec = 4, 3 weeks shows "3" and 10 weeks shows "4+".
        if (weeks < prec) {
            result = String.valueOf(weeks);
        } else {
            result = String.valueOf(prec) + '+';
        }

        // The plural form follows the real count, not prec, so "4+" with 10 weeks still gets the
        // plural.
        result +=  StringHelper.pluralCheck(" week", weeks) + " ago";

        return result;
    }


    public static int getWeekOfYear(){
        return getWeekOfYear(System.currentTimeMillis());
    }

    public static int getWeekOfYear(long date){
        // Overwrites the shared calendar's time, so it must not interleave with getCurrent.
        getInstance().calendar.setTimeInMillis(date);
        return getInstance().calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
