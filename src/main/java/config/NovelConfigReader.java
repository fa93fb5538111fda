/*
 * Every method funnels through prefs(context, file), which resolves a context and opens a private
 * preferences file; the short forms pass a null context and DEFAULT_FILE. When no context can be
 * found, getters return their default and putters do nothing. The setX methods are aliases that
 * forward to putX.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Small persisted settings (flags, counters, times, strings) kept in the app's shared
 * preferences: the short forms use the common file, the (context, file, key, ...) forms a named
 * one. A read before the app context is set, or of a missing key, gives the default.
 */
public final class NovelConfigReader {

    private static final String DEFAULT_FILE = "novel_config";

    private NovelConfigReader() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        // A null context falls back to the context held by AppContextHolder; if that is also null,
        // prefs returns null, and every caller checks for null before use.
        Context ctx = context != null ? context : AppContextHolder.getContext();
        return ctx == null ? null : ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(null, DEFAULT_FILE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // For example, getBoolean("k", true) called before the app context is set finds no
        // preferences and returns true.
        return getBoolean(null, DEFAULT_FILE, key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, DEFAULT_FILE, key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        SharedPreferences sp = prefs(context, file);
        if (sp != null) {
            // apply() updates the in-memory preferences at once, so a get right after sees the new
            // value; the disk write happens in the background and reports no failure.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * Only booleans and longs have forms that take a context and file; strings and ints are always
     * kept in DEFAULT_FILE.
     */
    public static long getLong(Context context, String file, String key, long defValue) {
        SharedPreferences sp = prefs(context, file);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        SharedPreferences sp = prefs(context, file);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
