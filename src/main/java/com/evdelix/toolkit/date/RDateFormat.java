/*
 * SimpleDateFormat subclass handed out through withFormat, which keeps one instance per pattern
 * string in a static HashMap. The constructor is private, so every instance comes from that cache,
 * and callers asking for the same pattern share one object.
 */
package com.evdelix.toolkit.date;

import com.evdelix.toolkit.string.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RDateFormat extends SimpleDateFormat {
    private static final String TAG = "RDateFormat";

    private static final HashMap<String, RDateFormat> CACHE = new HashMap<String, RDateFormat>();

    public static RDateFormat withFormat(String formatStr) {
        RDateFormat format;
        if (CACHE.containsKey(formatStr)) {
            format = CACHE.get(formatStr);
        } else {
            format = new RDateFormat(formatStr);
            CACHE.put(formatStr, format);
        }
        return format;
    }

    private RDateFormat(String formatStr) {
        super(formatStr);
    }

    /**
     * Returns null when StringHelper.isNull rejects the input or when parse throws any exception.
     */
    public Date getDate(String dateString) {
        Date date = null;
        if (!StringHelper.isNull(dateString)) {
            try {
                date = parse(dateString);
            } catch (Exception e) { }
        }
        return date;
    }

    public String getString(Date date) {
        return (date == null) ? null : format(date);
    }
}
