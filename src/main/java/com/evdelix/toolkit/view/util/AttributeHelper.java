/*
 * Reads single XML attributes from an AttributeSet, one call at a time, falling back to a
 * caller-supplied default. The named helpers for text, hint, maxLength, inputType and textSize
 * pass platform attribute ids to the low-level finders. Each finder builds a one-element attribute
 * array, obtains a TypedArray for it, reads index 0 and recycles it. A null set, a null TypedArray
 * or an empty one leaves the default unchanged.
 */
package com.evdelix.toolkit.view.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;

import com.evdelix.toolkit.view.ViewHelper;

public class AttributeHelper {

    private static final String TAG = "AttributeHelper";

    /**
     * Returns null when the set is null or has no text attribute.
     */
    public static String getText(Context context, AttributeSet set) {
        return getTextAttr(android.R.attr.text, context, set);
    }

    public static String getHint(Context context, AttributeSet set) {
        return getTextAttr(android.R.attr.hint, context, set);
    }

    public static int getMaxLength(Context context, AttributeSet set, int defaultValue) {
        return getIntAttr(android.R.attr.maxLength, context, set, defaultValue);

    }

    /**
     * Falls back to TYPE_CLASS_TEXT when the attribute is absent.
     */
    public static int getInputType(Context context, AttributeSet set) {
        return getInputType(context, set, InputType.TYPE_CLASS_TEXT);
    }

    public static int getInputType(Context context, AttributeSet set, int defaultType) {
        int inputType = getIntAttr(android.R.attr.inputType, context, set, defaultType);
        return inputType;
    }

    /**
     * The third argument is a default in dp, which is converted to pixels. A value found in the
     * attribute set comes back as a pixel size.
     */
    public static int getTextSize(Context context, AttributeSet set, int defaultType) {
        int dimPx = getDimensionPixelSize(android.R.attr.textSize, context, set, defaultType);
        return dimPx;
    }

    /*****************************************************************
     *
     * Low level attribute finders
     *
     ****************************************************************/
    public static String getTextAttr(int attr, Context context, AttributeSet set) {
        // Starts as null, so a missing set, a missing attribute or a null CharSequence all give
        // null and never an empty string.
        String value = null;
        if (set != null) {
            // The one-element array puts the requested attribute at index 0 of the TypedArray.
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            // The value is read and the array recycled only when the array is non-null and has
            // entries; otherwise the initial value is returned.
            if (!(cache == null || cache.length() == 0)) {
                CharSequence text = cache.getText(0);
                if (text != null) {
                    value = text.toString();
                }
                cache.recycle();
            }

        }
        return value;
    }

    public static int getIntAttr(int attr, Context context, AttributeSet set, int defaultType) {
        int value = defaultType;
        if (set != null) {
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            if (!(cache == null || cache.length() == 0)) {
                // getInt returns defaultType when the attribute is not present in the set.
                int type = cache.getInt(0, defaultType);
                value = type;
                cache.recycle();
            }
        }
        return value;
    }

    public static Drawable getDrawableAttr(int attr, Context context, AttributeSet set, Drawable defaultDrawable) {
        Drawable value = defaultDrawable;
        if (set != null) {
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            // Unlike the other finders, this one tests the result and not just the array.
            if (!(cache == null || cache.length() == 0)) {
                // Absent attribute gives a null drawable here, in which case defaultDrawable
                // is kept.
                Drawable drawable = cache.getDrawable(0);
                if (drawable != null) {
                    value = drawable;
                }
                cache.recycle();
            }
        }
        return value;
    }

    public static boolean getBooleanAttr(int attr, Context context, AttributeSet set, boolean defaultValue) {
        boolean value = defaultValue;
        if (set != null) {
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            if (!(cache == null || cache.length() == 0)) {
                // Returns defaultValue when the attribute is not present.
                boolean bool = cache.getBoolean(0, defaultValue);
                value = bool;
                cache.recycle();
            }
        }
        return value;
    }

    public static float getFloatAttr(int attr, Context context, AttributeSet set, float defaultValue) {
        float value = defaultValue;
        if (set != null) {
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            if (!(cache == null || cache.length() == 0)) {
                // Returns defaultValue when the attribute is not present.
                float result = cache.getFloat(0, defaultValue);
                value = result;
                cache.recycle();
            }
        }
        return value;
    }

    public static int getColorAttr(int attr, Context context, AttributeSet set, int defaultValue) {
        int value = defaultValue;
        if (set != null) {
            int attrs[] = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            if (!(cache == null || cache.length() == 0)) {
                // Returns defaultValue when the attribute is not present.
                int result = cache.getColor(0, defaultValue);
                value = result;
                cache.recycle();
            }
        }
        return value;
    }

    public static int getDimensionPixelSize(int attr, Context context, AttributeSet set, int defaultDpValue) {
        // The default is converted before the read so that both branches yield pixels: a default
        // of 14 becomes ViewHelper.px(14) and is returned if the set is null or lacks the
        // attribute.
        int value = ViewHelper.px(defaultDpValue);
        if (set != null) {
            int[] attrs = new int[]{
                    attr
            };
            TypedArray cache = context.obtainStyledAttributes(set, attrs);
            if (!(cache == null || cache.length() == 0)) {
                // getDimensionPixelSize turns the attribute's dimension into a whole pixel count.
                int result = cache.getDimensionPixelSize(0, value);
                value = result;
                cache.recycle();
            }
        }
        return value;
    }

}
