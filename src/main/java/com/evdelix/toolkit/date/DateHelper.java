/*
 * Formats, parses and compares Dates through one private singleton that owns a set of
 * SimpleDateFormat objects and a Calendar, which every static method reaches through instance.
 * Server dates are parsed by trying four ISO-8601 style patterns in GMT, while the display formats
 * use the default zone and locale. timeAgoString picks a label by running down a chain of checks
 * on seconds elapsed, from "Just now" to a full date. The formatters and the Calendar are mutable
 * objects shared by all callers and all threads.
 */
package com.evdelix.toolkit.date;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {
    private static final String TAG = "TimeFormatter";

    /**
     * Units here are seconds; MONTH is 31 days and YEAR is 31,556,736 seconds, about 365.24 days,
     * both used by the rolling-window checks below.
     */
    private static final int SECOND = 1;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;
    private static final int WEEK = 7 * DAY;
    private static final int MONTH = 31 * DAY;
    private static final double YEAR = 3.1556736E07;

    private static final String JUST_NOW = "Just now";
    private static final String ONE_MINUTE = "1 minute ago";
    private static final String ONE_HOUR = "1 hour ago";

    public static class AsSeconds {
        public static final int Second = SECOND;
        public static final int Minute = MINUTE;
        public static final int Hour = HOUR;
        public static final int Day = DAY;
        public static final int Week = WEEK;
        /**
         * These public values differ from the private ones: Month is 30 days and Year 365 days.
         */
        public static final int Month = 30 * DAY;
        public static final int Year = 365 * DAY;
    }

    public static class AsMillis {
        /**
         * Second through Week are computed in int and fit (WEEK * 1000 is 604,800,000); Month and
         * Year use 1000L because 30 * 86400 * 1000 is 2,592,000,000, past the int maximum.
         */
        public static final long Second = SECOND * 1000;
        public static final long Minute = MINUTE * 1000;
        public static final long Hour = HOUR * 1000;
        public static final long Day = DAY * 1000;
        public static final long Week = WEEK * 1000;
        public static final long Month = 30 * DAY * 1000L;
        public static final long Year = 365 * DAY * 1000L;
    }

    private static final String[] MONTHS = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    /**
     * No locale or zone is given, so these patterns follow the device defaults; the "AM"/"PM"
     * replacements in the methods below only apply where the locale prints those markers.
     */
    private final SimpleDateFormat basic = new SimpleDateFormat("dd/MM/yyyy");
    private final SimpleDateFormat basicTime = new SimpleDateFormat("dd/MM/yyyy h:mm a");
    private final SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat hoursMinutes = new SimpleDateFormat("h:mm a");
    private final SimpleDateFormat dayHourMinutes = new SimpleDateFormat("E h:mm a");
    private final SimpleDateFormat monthDayTime = new SimpleDateFormat("MMM d h:mm a");
    private final SimpleDateFormat monthDay = new SimpleDateFormat("MMM d");
    /**
     * Same pattern as monthDay; shortMonthDayString reorders its output instead of using a
     * different pattern.
     */
    private final SimpleDateFormat dayMonth = new SimpleDateFormat("MMM d");
    private final SimpleDateFormat monthDayYear = new SimpleDateFormat("LLL d, yyyy");
    private final SimpleDateFormat dayMonthTime = new SimpleDateFormat("dd/MM h:mm a");
    private final SimpleDateFormat day = new SimpleDateFormat("dd");
    private final SimpleDateFormat month = new SimpleDateFormat("MMMM");
    private final SimpleDateFormat year = new SimpleDateFormat("yyyy");
    /**
     * Tried in this order by parseServerDate; the first pattern also writes dates in
     * tzStringForDate.
     */
    private final SimpleDateFormat DATE_FORMATS[] = new SimpleDateFormat[]{
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    };
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Built at class load; the field initialisers run before the constructor body, so DATE_FORMATS
     * is filled when GMT is applied to it.
     */
    private static final DateHelper instance = new DateHelper();

    private DateHelper() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        for (SimpleDateFormat dateFormat : DATE_FORMATS) {
            dateFormat.setTimeZone(timeZone);
        }
    }

    public static Date parseServerDate(String date) {
        if (date == null) return null;
        Date result = null;

        // The first pattern that parses without a ParseException wins, so the order of
        // DATE_FORMATS decides which reading is used; if none matches, the failure is logged and
        // null returned.
        for (SimpleDateFormat format : instance.DATE_FORMATS) {
            try {
                result = format.parse(date);
                break;
            } catch (ParseException e) {
                continue;
            }
        }

        if (result == null) {
            Log.e(TAG, "Could not parse date from string " + date);
        }

        return result;
    }

    public static String tzStringForDate(Date date) {
        return (date == null) ? null : instance.DATE_FORMATS[0].format(date);
    }

    public static String basicDateString(Date date) {
        return (date == null) ? null : instance.basic.format(date);
    }

    public static String basicTimeString(Date date) {
        return (date == null) ? null : instance.hoursMinutes.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String basicDateTimeString(Date date) {
        return (date == null) ? null : instance.basicTime.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String basicDayTimeString(Date date) {
        return (date == null) ? null : instance.dayMonthTime.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String timeAgoString(Date date) {
        if (date == null) return null;
        Date now = new Date();
        // Whole seconds elapsed; a future date gives a negative delta, which falls under MINUTE
        // and reads "Just now".
        long delta = (now.getTime() - date.getTime()) / 1000;
        // Under 60 s gives "Just now", under 3600 s minutes ago; after that the calendar-day
        // checks run, so a date 5400 s ago on the same day reads "1 hour ago" (5400 / 3600 = 1).
        return (delta < MINUTE) ? JUST_NOW :
                (delta < HOUR) ? minutesAgoString(date) :
                dateIsToday(date) ? hoursAgoString(date) :
                dateWasYesterday(date) ? yesterdayString(date) :
                dateWasThisWeek(date) ? dayAndTimeString(date) :
                dateWasThisMonth(date) ? monthDayTimeString(date) :
                dateWasThisYear(date) ? monthDayString(date) :
                monthDayYearString(date);
    }

    private static String yesterdayString(Date date) {
        return (date == null) ? null : "Yesterday " + instance.hoursMinutes.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String minutesAgoString(Date date) {
        if (date == null) return null;
        Date now = new Date();
        // Integer division truncates, so 119 s elapsed gives 1 and "1 minute ago".
        long delta = ((now.getTime() - date.getTime()) / 1000) / MINUTE;
        return (delta == 1) ? ONE_MINUTE : delta + " minutes ago";
    }

    public static String hoursAgoString(Date date) {
        if (date == null) return null;
        Date now = new Date();
        long delta = ((now.getTime() - date.getTime()) / 1000) / HOUR;
        return (delta == 1) ? ONE_HOUR : delta + " hours ago";
    }

    public static String dayAndTimeString(Date date) {
        return (date == null) ? null : instance.dayHourMinutes.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String monthDayTimeString(Date date) {
        return (date == null) ? null : instance.monthDayTime.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String monthDayString(Date date) {
        return (date == null) ? null : instance.monthDay.format(date);
    }

    public static String monthDayYearString(Date date) {
        return (date == null) ? null : instance.monthDayYear.format(date);
    }

    public static String shortMonthDayTimeString(Date date) {
        return (date == null) ? null : shortMonthDayString(date) + " " + instance.hoursMinutes.format(date).replace("AM", "am").replace("PM", "pm");
    }

    public static String shortMonthDayString(Date date) {
        if (date == null) return null;

        // Output such as "Mar 7" is split into its first three characters and its second token,
        // giving "7 Mar"; this needs a locale whose short month is three letters followed by a
        // space.
        String day = instance.dayMonth.format(date);
        String month = day.substring(0, 3);
        day = day.split(" ")[1];
        return day + " " + month;
    }

    public static boolean dateIsToday(Date date) {
        if (date == null) return false;
        // Same day means identical dd/MM/yyyy strings in the default zone.
        return instance.basic.format(date).equals(instance.basic.format(new Date()));
    }

    public static boolean dateWasYesterday(Date date) {
        boolean yesterday = false;
        if (date != null) {
            Date nowDate = new Date();
            long delta = (nowDate.getTime() - date.getTime()) / 1000;
            // Yesterday needs a different calendar day and at most 86400 s elapsed, so at 22:00 a
            // date from 20:00 the previous day (26 hours) is not counted.
            yesterday = !dateIsToday(date) && delta <= DAY;
        }
        return yesterday;
    }

    public static boolean dateWasThisWeek(Date date) {
        boolean result = false;
        if (date != null) {
            Date nowDate = new Date();
            long delta = (nowDate.getTime() - date.getTime()) / 1000;
            // This and the month and year checks use rolling windows of seconds, not calendar
            // boundaries: 604,800 s, 31 days and 365.24 days.
            result = delta < WEEK;
        }
        return result;
    }

    public static boolean dateWasThisMonth(Date date) {
        boolean result = false;
        if (date != null) {
            Date nowDate = new Date();
            long delta = (nowDate.getTime() - date.getTime()) / 1000;
            result = delta < MONTH;
        }
        return result;
    }

    public static boolean dateWasThisYear(Date date) {
        boolean result = false;
        if (date != null) {
            Date nowDate = new Date();
            long delta = (nowDate.getTime() - date.getTime()) / 1000;
            result = delta < YEAR;
        }
        return result;
    }

    public static boolean dateHasPast(Date date) {
        return date != null && new Date().getTime() > date.getTime();
    }

    public static String suffixForDate(Date date) {
        if (date == null) return null;

        // Uses the shared calendar, so it leaves that calendar set to this date.
        instance.calendar.setTime(date);
        int day = instance.calendar.get(Calendar.DAY_OF_MONTH);

        return suffixForDay(day);
    }

    public static String suffixForDay(int day) {
        String suffix;

        // day / 10 == 1 covers 10 to 19, so 11, 12 and 13 get "th"; otherwise the last digit
        // decides, so 22 gives "nd" and 31 "st".
        if (day / 10 == 1) {
            suffix = "th";
        } else {
            switch (day % 10) {
                case 1 :
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                    break;
            }
        }

        return suffix;
    }

    public static String addSuffixToDay(int day) {
        return day + suffixForDay(day);
    }

    public static String getMonthString(Date date) {
        return (date == null) ? null : instance.month.format(date);
    }

    public static String getDayString(Date date, boolean suffix) {
        if (date == null) return null;

        instance.calendar.setTime(date);

        int day = instance.calendar.get(Calendar.DAY_OF_MONTH);
        return day + (suffix ? suffixForDay(day) : "");
    }

    public static String getDayString(Date date) {
        return (date == null) ? null : getDayString(date, true);
    }

    public static String getYearString(Date date) {
        return (date == null) ? null : instance.year.format(date);
    }


    public static String getMonth(int month) {
        // Takes a 1-based month; anything outside 1 to 12 yields "Badmonth".
        return getZeroIndexMonth(month - 1);
    }

    public static String getZeroIndexMonth(int month) {
        return (month >= 0 && month < MONTHS.length) ? MONTHS[month] : "Badmonth";
    }

    public static int getCurrentDay() {
        instance.calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_YEAR starts at 1 on the first day of the year.
        return instance.calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getCurrentWeek() {
        instance.calendar.setTimeInMillis(System.currentTimeMillis());
        return instance.calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getCurrentMonth() {
        instance.calendar.setTimeInMillis(System.currentTimeMillis());
        // January is 0
        return instance.calendar.get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        instance.calendar.setTimeInMillis(System.currentTimeMillis());
        return instance.calendar.get(Calendar.YEAR);
    }

    public static String[] makeLoopedMonthArray() {
        return makeLoopedMonthArray(false);
    }

    public static String[] makeLoopedMonthArray(boolean showYear) {
        // Starts at the current month and wraps; from November the array runs November, December,
        // January and on to October, with the year bumped after December when shown.
        int month = getCurrentMonth();
        int year = getCurrentYear();
        String[] monthArray = new String[MONTHS.length];

        for (int i = 0; i < MONTHS.length; i++) {
            monthArray[i] = MONTHS[month];
            if (showYear) monthArray[i] += " " + year;
            if (++month >= MONTHS.length) {
                month = 0;
                year++;
            }
        }

        return monthArray;
    }

    public static Date[] makeLoopedMonthDateArray() {
        // Reuses the shared calendar, so it is left set to the last month; set(year, month, 1)
        // keeps the current time of day, so each Date is the first of a month at that time.
        Calendar addCal = instance.calendar;
        int year = getCurrentYear();
        int month = getCurrentMonth();
        Date[] monthArray = new Date[MONTHS.length];

        for (int i = 0; i < MONTHS.length; i++) {
            addCal.set(year, month, 1);
            monthArray[i] = addCal.getTime();
            if (++month >= MONTHS.length) {
                month = 0;
                year++;
            }
        }

        return monthArray;
    }
}
