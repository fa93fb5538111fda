/*
 * Reads and writes flags in one private SharedPreferences file, which prefs opens on first use and
 * keeps for the process. Each type has one real getter and one real setter. The getter falls back
 * to the default when the key holds a value of another type, and the setter writes through apply.
 * The ...Value and put... variants only forward to them.
 */
package com.alrivik.model;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Process-wide store of setting flags (switches, counters, timestamps and strings), kept in one
 * SharedPreferences file. Every typed getter takes a default for a key that was never written.
 */
public final class SettingFlags {

    private static final String PREFS_NAME = "setting_flags";

    /**
     * volatile so that a thread seeing it set also sees the finished SharedPreferences in the
     * double-checked open below.
     */
    private static volatile SharedPreferences sPrefs;

    private SettingFlags() {
    }

    private static SharedPreferences prefs() {
        SharedPreferences p = sPrefs;
        if (p == null) {
            synchronized (SettingFlags.class) {
                // Read again under the lock, so two threads calling at first use open the file
                // only once.
                p = sPrefs;
                if (p == null) {
                    // The context comes from AppContextHolder on the first call only; later calls
                    // reuse sPrefs.
                    Context context = AppContextHolder.getContext();
                    p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    sPrefs = p;
                }
            }
        }
        return p;
    }

    // boolean

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            // A key written as another type (e.g. an int read here) throws ClassCastException,
            // which yields defValue instead.
            return prefs().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key) {
        // A missing or mistyped key reads as false.
        return getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key) {
        return getBoolean(key, false);
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    // int

    public static int getInt(String key, int defValue) {
        try {
            // Same fallback: a key stored as a long or String reads as defValue.
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int getIntValue(String key) {
        return getInt(key, 0);
    }

    public static void setIntValue(String key, int value) {
        setInt(key, value);
    }

    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    // long

    public static long getLong(String key, long defValue) {
        try {
            return prefs().getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLongValue(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static long getLongValue(String key) {
        return getLong(key, 0L);
    }

    public static void setLongValue(String key, long value) {
        setLong(key, value);
    }

    public static void putLong(String key, long value) {
        setLong(key, value);
    }

    // String

    public static String getString(String key, String defValue) {
        try {
            // A key stored with another type gives defValue, which may itself be null.
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static String getString(String key) {
        // A missing key reads as "" here, not null.
        return getString(key, "");
    }

    public static void setString(String key, String value) {
        // A null value removes the key, so a later read returns the default.
        prefs().edit().putString(key, value).apply();
    }

    public static String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public static String getStringValue(String key) {
        return getString(key, "");
    }

    public static void setStringValue(String key, String value) {
        setString(key, value);
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }
}
