package fv2;

import com.alrivik.model.SettingFlags;

/**
 * The app's persistent key-value flags (switches, counters, ids) under the name these callers
 * use; reads and writes go to the same store as {@link SettingFlags}. A key never written reads
 * as the given default.
 */
public final class KeyValueStore {

    private KeyValueStore() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SettingFlags.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SettingFlags.putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return SettingFlags.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        SettingFlags.putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return SettingFlags.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SettingFlags.putLong(key, value);
    }
}
