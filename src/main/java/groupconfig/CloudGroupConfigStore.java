package groupconfig;

import android.content.SharedPreferences;

import app.clouddrive.data.PrefsUtils;

/**
 * Cloud drive settings kept on the device (the group config, the device's display name, the
 * home backup data), stored as strings in the cloud drive's preference file ({@link PrefsUtils}).
 */
public final class CloudGroupConfigStore {

    private CloudGroupConfigStore() {
    }

    /** The stored string, or null when the key was never written. */
    public static String get(String key) {
        return PrefsUtils.getString(key, null);
    }

    /** The stored string, or defaultValue when the key was never written. */
    public static String getString(String key, String defaultValue) {
        return PrefsUtils.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        PrefsUtils.putString(key, value);
    }

    /** Stores value under key (the same as {@link #putString}). */
    public static void setValue(String key, String value) {
        PrefsUtils.putString(key, value);
    }
    public static int getInt(String key, int defaultValue) {
        return PrefsUtils.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        PrefsUtils.putInt(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return PrefsUtils.getLong(key, defaultValue);
    }

    public static long readLong(String key, long defaultValue) {
        return PrefsUtils.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        PrefsUtils.putLong(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsUtils.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsUtils.putBoolean(key, value);
    }

    public static void remove(String key) {
        PrefsUtils.remove(key);
    }

    /** The named preference file, e.g. "FlutterSharedPreferences", the Flutter side's settings. */
    public static SharedPreferences getPreferences(String prefsName) {
        return PrefsUtils.getFlutterPrefs(prefsName);
    }

    public static SharedPreferences getSharedPreferences(String prefsName) {
        return PrefsUtils.getFlutterPrefs(prefsName);
    }

    /** Stores a setting shared with the Flutter pages (in "FlutterSharedPreferences"). */
    public static void save(String key, String value) {
        PrefsUtils.putFlutterString(key, value);
    }
}
