package app.cms3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The config code's preferences: its own store for its state, and any named store on request.
 */
public final class PrefsUtils {

    private static final String DEFAULT_PREFS = "cms_sdk_prefs";

    private PrefsUtils() {
    }

    /** The preferences store of that name. */
    public static SharedPreferences getPreferences(String name) {
        Context context = appcontext.AppContextHolder.getContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getPreferences(DEFAULT_PREFS);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Removes every value of the config code's own store. */
    public static void reset() {
        prefs().edit().clear().apply();
    }
}
