package platformconfig;

import android.content.Context;
import android.content.SharedPreferences;

import appglobals.AppGlobals;

/**
 * Switches and values of the novel platform. The tree names no remote key source for them, so
 * each value is read from a local preference file and stays at the caller's default until it is
 * set there. While the config is not enabled (before the host's service registration turns it on)
 * every read gives the caller's default.
 */
public final class PlatformConfig {

    private static final String PREFS_NAME = "novel_platform_config";

    private static volatile boolean sEnabled;

    private PlatformConfig() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null || key == null) {
            return defaultValue;
        }
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        if (prefs == null || key == null) {
            return defaultValue;
        }
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    private static SharedPreferences prefs() {
        if (!sEnabled) {
            return null;
        }
        Context context = AppGlobals.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
