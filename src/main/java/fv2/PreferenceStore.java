package fv2;

import com.alrivik.model.SettingFlags;

/**
 * String values of the app's persistent key-value store (the same store as {@link KeyValueStore}).
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    /** The stored string, or defValue for a key never written. */
    public static String getString(String key, String defValue) {
        return SettingFlags.getString(key, defValue);
    }
}
