package com.evdelix.toolkit.date;

import com.evdelix.toolkit.string.StringHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers counted in fixed 365-day years. Leap days are ignored, so long spans drift by about
 * a day every four years.
 */
public class Year {

    private static final String TAG = "Year";

    /**
     * One Calendar is shared by every static method and reset before each read, so reads must not
     * interleave across threads.
     */
    private Calendar calendar;
    private static final Year instance = new Year();

    // One year (365 days) in milliseconds
    public static final long Millis = 31536000000L;


    private Year() {
        calendar = Calendar.getInstance();
    }

    public static synchronized Year getInstance() {
        return instance;
    }


    private static void syncDate() {
        getInstance().calendar.setTimeInMillis(System.currentTimeMillis());
    }


    public static int getCurrent() {
        syncDate();
        return getInstance().calendar.get(Calendar.YEAR);

    }

    /**
     * Takes {@code yearsAgo} and returns a Date object set that many years in the past,
     * e.g. 1 yields 1 year ago, 0 yields the current time.
     *
     * @param yearsAgo The number of years in the past back from now.
     * @return a Date object {@code yearsAgo number} of years in the past.
     */
    public static Date getDateForYearsAgo(int yearsAgo) {
        long now = System.currentTimeMillis();
        // The int is widened to long first, so even Integer.MAX_VALUE years does not overflow. A
        // negative count moves the date forward.
        long years = yearsAgo * Millis;
        long desired = now - years;

        return new Date(desired);
    }

    /**
     * Takes {@code years} and returns a Date object set that many years in the future,
     * e.g. 1 yields the same time, next year, 0 yields the current time.
     *
     * @param years The number of years in the future from now.
     * @return a Date object {@code years} years in the future.
     */
    public static Date getDateForInYears(int years) {
        long now = System.currentTimeMillis();
        // Same widening as getDateForYearsAgo. A negative count gives a past date.
        long theyears = years * Millis;
        long desired = now + theyears;

        return new Date(desired);
    }

    /**
     * Uses {@code timeAgoString(Date, int)} without a limit.
     *
     * @param date date to compare to now.
     * @return a string describing full years since the {@code date}, or null if {@code date} is null.
     */
    public static String timeAgoString(Date date) {
        return timeAgoString(date, Integer.MAX_VALUE);
    }

    /**
     * Takes a date and makes a {@code String} describing full years since the {@code date},
     * capped at "{@code prec}+".
     *
     * @param date    date to compare to now.
     * @param prec the limit at which the count is shown as "{@code prec}+"
     * @return a string describing years since the {@code date} from now with {@code prec}+ precision,
     * e.g., "4+ years ago", or null if {@code date} is null
     */
    public static String timeAgoString(Date date, int prec) {
        if (date == null) {
            return null;
        }

        String result;

        long now = System.currentTimeMillis();
        long difference = now - date.getTime();

        // Floors toward zero: 364 days gives 0 years. A date in the future gives a negative or
        // zero count.
        int years = (int) (difference / Millis);

        // With prec = 4, 3 years shows "3" and 10 years shows "4+".
        if (years < prec) {
            result = String.valueOf(years);
        } else {
            result = String.valueOf(prec) + '+';
        }

        // The plural form follows the real count, not prec.
        result += StringHelper.pluralCheck(" year", years) + " ago";

        return result;
    }

}
