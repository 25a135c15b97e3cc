package com.evdelix.toolkit.storeage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences access with fast and easy code writing
 */
public class StorageHelper {

    private static final String TAG = "StorageHelper";
    /**
     * Set once by setupStorage. Every other method dereferences it, so setupStorage must run
     * first.
     */
    private static SharedPreferences SHARED_PREFS;

    /**
     * prevent instance creation
     */
    private StorageHelper() {
    }

    /**
     * setup storage so it can be used
     *
     * @param context context to use
     */
    public static void setupStorage(Context context) {
        // Later calls are ignored, so the first context fixes the preferences file.
        if (SHARED_PREFS == null) {
            // The file name is the package name with dots replaced, e.g. com.some.app becomes
            // com_some_app.
            String vendor = context.getPackageName().replace(".", "_");
            SHARED_PREFS = context.getSharedPreferences(vendor, Context.MODE_PRIVATE);
        }
    }

    /**
     * get the underlying shared preferences
     *
     * @return shared preferences object
     */
    public static SharedPreferences sharedPreferences() {
        return SHARED_PREFS;
    }

    /**
     * edit mode
     *
     * @return editor object
     */
    public static SharedPreferences.Editor edit() {
        // Changes made through this editor are stored only when the caller commits or applies
        // them.
        return SHARED_PREFS.edit();
    }

    /**
     * get and return int from preferences
     *
     * @param key key to use
     * @return result
     */
    public static int getInt(String key) {
        // A missing key gives 0 here. The other one-argument getters give 0L, 0f, null or false.
        return SHARED_PREFS.getInt(key, 0);
    }

    /**
     * get and return int from preferences
     *
     * @param key    key to use
     * @param defVal value to return if none exists
     * @return result
     */
    public static int getInt(String key, int defVal) {
        // Reading a key stored with a different type throws ClassCastException from
        // SharedPreferences.
        return SHARED_PREFS.getInt(key, defVal);
    }

    /**
     * set int to preferences
     *
     * @param key key to use
     * @param val value to set
     */
    public static void setInt(String key, int val) {
        // commit writes synchronously and returns only after the write finishes. Every setter here
        // does the same.
        SHARED_PREFS.edit().putInt(key, val).commit();
    }

    /**
     * get and return long from preferences
     *
     * @param key key to use
     * @return result
     */
    public static long getLong(String key) {
        return SHARED_PREFS.getLong(key, 0L);
    }

    /**
     * get and return long from preferences
     *
     * @param key    key to use
     * @param defVal value to return if none exists
     * @return result
     */
    public static long getLong(String key, long defVal) {
        return SHARED_PREFS.getLong(key, defVal);
    }

    /**
     * set long to preferences
     *
     * @param key key to use
     * @param val value to set
     */
    public static void setLong(String key, long val) {
        SHARED_PREFS.edit().putLong(key, val).commit();
    }

    /**
     * gets and returns float from preferences
     *
     * @param key key for storage
     * @return result
     */
    public static float getFloat(String key) {
        return SHARED_PREFS.getFloat(key, 0f);
    }

    /**
     * gets and returns float from preferences
     *
     * @param key           key for storage
     * @param valueIfNoData value to return if nothing is in storage
     * @return result
     */
    public static float getFloat(String key, float valueIfNoData) {
        return SHARED_PREFS.getFloat(key, valueIfNoData);
    }

    /**
     * sets a float to preferences
     *
     * @param key   key for storage
     * @param value value to put
     */
    public static void setFloat(String key, float value) {
        SHARED_PREFS.edit().putFloat(key, value).commit();
    }

    /**
     * gets and returns string from preferences
     *
     * @param key key for storage
     * @return result
     */
    public static String getString(String key) {
        return SHARED_PREFS.getString(key, null);
    }

    /**
     * gets and returns string from preferences
     *
     * @param key    key for storage
     * @param defVal value to return if none found
     * @return result
     */
    public static String getString(String key, String defVal) {
        return SHARED_PREFS.getString(key, defVal);
    }

    /**
     * sets a string to preferences
     *
     * @param key   key for storage
     * @param value value to put
     */
    public static void setString(String key, String value) {
        SHARED_PREFS.edit().putString(key, value).commit();
    }

    /**
     * gets and returns boolean from preferences
     *
     * @param key key for storage
     * @return result
     */
    public static boolean getBool(String key) {
        return SHARED_PREFS.getBoolean(key, false);
    }

    /**
     * gets and returns boolean from preferences
     *
     * @param key           key for storage
     * @param valueIfNoData value to return if nothing is in storage
     * @return result
     */
    public static boolean getBool(String key, boolean valueIfNoData) {
        return SHARED_PREFS.getBoolean(key, valueIfNoData);
    }

    /**
     * sets a boolean to preferences
     *
     * @param key   key for storage
     * @param value value to put
     */
    public static void setBool(String key, boolean value) {
        SHARED_PREFS.edit().putBoolean(key, value).commit();
    }

    /**
     * clears saved properties
     */
    public static void clear() {
        // Removes every key in this preferences file, including the ones behind property objects.
        SHARED_PREFS.edit().clear().commit();
    }

    /**
     * an object access to an int property that can be set
     */
    public static class IntProperty {
        /**
         * Key and default are fixed at construction. get reads preferences on every call, so it
         * sees changes made through the static setters.
         */
        private String key;
        private int defValue;


        public IntProperty(String key) {
            this(key, 0);
        }

        public IntProperty(String key, int defVal) {
            this.defValue = defVal;
            this.key = key;
        }

        public int get() {
            return getInt(key, defValue);
        }

        public void set(int val) {
            setInt(key, val);
        }
    }

    /**
     * an object access to a long property that can be set
     */
    public static class LongProperty {
        /**
         * Same rules as IntProperty, using the long getters and setters.
         */
        private String key;
        private long defValue;


        public LongProperty(String key) {
            this(key, 0L);
        }

        public LongProperty(String key, long defVal) {
            this.defValue = defVal;
            this.key = key;
        }

        public long get() {
            return getLong(key, defValue);
        }

        public void set(long val) {
            setLong(key, val);
        }
    }

    /**
     * an object access to a float property that can be set
     */
    public static class FloatProperty {
        /**
         * Same rules as IntProperty, using the float getters and setters.
         */
        private String key;
        private float defValue;


        public FloatProperty(String key) {
            this(key, 0f);
        }

        public FloatProperty(String key, float defVal) {
            this.defValue = defVal;
            this.key = key;
        }

        public float get() {
            return getFloat(key, defValue);
        }

        public void set(float val) {
            setFloat(key, val);
        }
    }

    /**
     * an object access to a string property that can be set
     */
    public static class StringProperty {
        /**
         * The default is null when none is given, matching getString.
         */
        private String key;
        private String defValue;


        public StringProperty(String key) {
            this(key, null);
        }

        public StringProperty(String key, String defVal) {
            this.defValue = defVal;
            this.key = key;
        }

        public String get() {
            return getString(key, defValue);
        }

        public void set(String val) {
            setString(key, val);
        }
    }

    /**
     * an object access to a boolean property that can be set
     */
    public static class BoolProperty {
        /**
         * The default is false when none is given, matching getBool.
         */
        private String key;
        private boolean defValue;


        public BoolProperty(String key) {
            this(key, false);
        }

        public BoolProperty(String key, boolean defVal) {
            this.defValue = defVal;
            this.key = key;
        }

        public boolean get() {
            return getBool(key, defValue);
        }

        public void set(boolean val) {
            setBool(key, val);
        }
    }
}
