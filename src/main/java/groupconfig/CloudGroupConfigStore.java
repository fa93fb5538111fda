package groupconfig;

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
}
