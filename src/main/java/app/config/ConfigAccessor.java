/*
 * Stores strings and booleans by key in one of two places, chosen on every call by the storage
 * type. DISK uses the private "config_accessor" preferences file, and every other type, including
 * null, uses a static map that is lost when the process ends. Each value must be read back with
 * the same type, and with the same getter kind, that it was written with.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small values that features keep between uses: {@link CacheStorageType#MEMORY} values live as
 * long as the process, {@link CacheStorageType#DISK} values in the app's preferences.
 */
public final class ConfigAccessor {

    private static final String PREFS_NAME = "config_accessor";
    /**
     * The map is shared by string and boolean values, so a boolean put on a string's key replaces
     * it. ConcurrentHashMap rejects null values, which is why a null string removes the key.
     */
    private static final Map<String, Object> memory = new ConcurrentHashMap<>();

    private ConfigAccessor() {
    }

    /**
     * The preferences are looked up on each call through the process-wide context holder, which
     * must already hold a context.
     */
    private static SharedPreferences prefs() {
        Context context = appcontext.AppContextHolder.getContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(CacheStorageType type, String key, String value) {
        if (type == CacheStorageType.DISK) {
            // apply writes to disk in the background; a get in this process sees the new value at
            // once.
            prefs().edit().putString(key, value).apply();
        } else if (value == null) {
            memory.remove(key);
        } else {
            memory.put(key, value);
        }
    }

    public static String getString(CacheStorageType type, String key, String defValue) {
        if (type == CacheStorageType.DISK) {
            return prefs().getString(key, defValue);
        }
        Object value = memory.get(key);
        // A key that holds a Boolean, or nothing, yields defValue here.
        return value instanceof String ? (String) value : defValue;
    }

    public static void putBoolean(CacheStorageType type, String key, boolean value) {
        if (type == CacheStorageType.DISK) {
            prefs().edit().putBoolean(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    public static boolean getBoolean(CacheStorageType type, String key, boolean defValue) {
        if (type == CacheStorageType.DISK) {
            return prefs().getBoolean(key, defValue);
        }
        Object value = memory.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
