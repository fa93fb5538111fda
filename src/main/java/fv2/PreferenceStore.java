package fv2;

import android.content.Context;

/**
 * The app's preference values: switches, counters, timestamps and strings, kept in the same
 * persistent store as {@link KeyValueStore}. A key never written, or written with another type,
 * reads as the given default.
 * <p>
 * The (key, value) forms read and write the default store, the app's settings. The forms that also
 * take a Context and a file name use that named preferences file. Callers that prefer an object
 * take the default store from {@link #getInstance()} (also {@link #getStore()}, {@link #instance()}
 * and {@link #get()}).
 */
public final class PreferenceStore {

    /** The id of the default store, the one {@link #getInstance()} returns. */
    public static final int STORE_ID = 1;

    /** The group name of the app's settings, which live in the default store. */
    public static final String GROUP_SETTINGS = "settings";

    private static final Store DEFAULT = new Store();

    private PreferenceStore() {
    }

    // the default store as an object

    public static Store getInstance() {
        return DEFAULT;
    }

    /** Same as {@link #getInstance()}. */
    public static Store getStore() {
        return DEFAULT;
    }

    /** Same as {@link #getInstance()}. */
    public static Store instance() {
        return DEFAULT;
    }

    /** Same as {@link #getInstance()}. */
    public static Store get() {
        return DEFAULT;
    }

    // the default store

    public static boolean getBoolean(String key, boolean defValue) {
        return KeyValueStore.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        KeyValueStore.putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return KeyValueStore.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        KeyValueStore.putInt(key, value);
    }

    /** Same as {@link #putInt(String, int)}. */
    public static void setInt(String key, int value) {
        KeyValueStore.putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return KeyValueStore.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        KeyValueStore.putLong(key, value);
    }

    public static float getFloat(String key, float defValue) {
        return KeyValueStore.getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        KeyValueStore.putFloat(key, value);
    }

    /** The stored string, or defValue for a key never written. */
    public static String getString(String key, String defValue) {
        return KeyValueStore.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        KeyValueStore.putString(key, value);
    }

    /** Same as {@link #putString(String, String)}. */
    public static void put(String key, String value) {
        KeyValueStore.putString(key, value);
    }

    /**
     * Reads a switch of a group. The settings group ({@link #GROUP_SETTINGS}) is the default store;
     * any other group is the preferences file of that name.
     */
    public static boolean getBooleanInGroup(String key, boolean defValue, String group) {
        if (group == null || GROUP_SETTINGS.equals(group)) {
            return KeyValueStore.getBoolean(key, defValue);
        }
        return KeyValueStore.getBoolean(null, group, key, defValue);
    }

    // named files

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return KeyValueStore.getBoolean(context, fileName, key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        KeyValueStore.putBoolean(context, fileName, key, value);
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return KeyValueStore.getInt(context, fileName, key, defValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        KeyValueStore.putInt(context, fileName, key, value);
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return KeyValueStore.getLong(context, fileName, key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        KeyValueStore.putLong(context, fileName, key, value);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return KeyValueStore.getString(context, fileName, key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        KeyValueStore.putString(context, fileName, key, value);
    }

    /** Same as {@link #getString(Context, String, String, String)}. */
    public static String get(Context context, String fileName, String key, String defValue) {
        return KeyValueStore.getString(context, fileName, key, defValue);
    }

    /** Same as {@link #putString(Context, String, String, String)}. */
    public static void put(Context context, String fileName, String key, String value) {
        KeyValueStore.putString(context, fileName, key, value);
    }

    public static void remove(Context context, String fileName, String key) {
        KeyValueStore.remove(context, fileName, key);
    }

    /** The default store as an object; every call goes to the same values as the static forms. */
    public static final class Store {

        Store() {
        }

        public boolean getBoolean(String key, boolean defValue) {
            return KeyValueStore.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            KeyValueStore.putBoolean(key, value);
        }

        /** Same as {@link #putBoolean(String, boolean)}. */
        public void setBoolean(String key, boolean value) {
            KeyValueStore.putBoolean(key, value);
        }

        public int getInt(String key, int defValue) {
            return KeyValueStore.getInt(key, defValue);
        }

        public void putInt(String key, int value) {
            KeyValueStore.putInt(key, value);
        }

        /** Same as {@link #putInt(String, int)}. */
        public void setInt(String key, int value) {
            KeyValueStore.putInt(key, value);
        }

        public long getLong(String key, long defValue) {
            return KeyValueStore.getLong(key, defValue);
        }

        public void putLong(String key, long value) {
            KeyValueStore.putLong(key, value);
        }

        public void putFloat(String key, float value) {
            KeyValueStore.putFloat(key, value);
        }

        /** The stored string, or null for a key never written. */
        public String getString(String key) {
            return KeyValueStore.getString(key, null);
        }

        public String getString(String key, String defValue) {
            return KeyValueStore.getString(key, defValue);
        }

        public void putString(String key, String value) {
            KeyValueStore.putString(key, value);
        }

        /** Same as {@link #putString(String, String)}. */
        public void setString(String key, String value) {
            KeyValueStore.putString(key, value);
        }
    }
}
