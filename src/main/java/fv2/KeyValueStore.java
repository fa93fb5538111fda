package fv2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The app's persistent key-value flags (switches, counters, ids, timestamps and strings).
 * <p>
 * The two-argument forms (key, value) read and write the default store, the same preferences file
 * as {@link com.alrivik.model.SettingFlags}. The forms that also take a Context and a file name read
 * and write that named preferences file. A key never written, or written with another type, reads
 * as the given default.
 */
public final class KeyValueStore {

    /** The default store's file, shared with SettingFlags. */
    private static final String DEFAULT_FILE = "setting_flags";

    private static volatile Context sContext;

    private KeyValueStore() {
    }

    // set-up

    /**
     * Gives the store its context. Callers that run before the application context is published
     * (a content provider, a separate process) call this first; later calls keep the first one.
     */
    public static void init(Context context) {
        if (context != null && sContext == null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /** Same as {@link #init(Context)}. */
    public static void initialize(Context context) {
        init(context);
    }

    private static Context context() {
        Context context = sContext;
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return context;
    }

    private static SharedPreferences prefs() {
        return prefs(null, DEFAULT_FILE);
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        Context ctx = context != null ? context : context();
        return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // boolean

    public static boolean getBoolean(String key, boolean defValue) {
        return readBoolean(prefs(), key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return readBoolean(prefs(context, fileName), key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    /** Same as {@link #getBoolean(Context, String, String, boolean)}. */
    public static boolean getBooleanFromSpace(Context context, String fileName, String key, boolean defValue) {
        return getBoolean(context, fileName, key, defValue);
    }

    /** Same as {@link #putBoolean(Context, String, String, boolean)}. */
    public static void putBooleanInFile(Context context, String fileName, String key, boolean value) {
        putBoolean(context, fileName, key, value);
    }

    // int

    public static int getInt(String key, int defValue) {
        return readInt(prefs(), key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return readInt(prefs(context, fileName), key, defValue);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    /** Same as {@link #getInt(Context, String, String, int)}. */
    public static int getIntFromSpace(Context context, String fileName, String key, int defValue) {
        return getInt(context, fileName, key, defValue);
    }

    /** Same as {@link #getInt(Context, String, String, int)}. */
    public static int getIntValue(Context context, String fileName, String key, int defValue) {
        return getInt(context, fileName, key, defValue);
    }

    /** Same as {@link #putInt(Context, String, String, int)}. */
    public static void setIntValue(Context context, String fileName, String key, int value) {
        putInt(context, fileName, key, value);
    }

    // long

    public static long getLong(String key, long defValue) {
        return readLong(prefs(), key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key, long defValue) {
        return readLong(prefs(context, fileName), key, defValue);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    // float

    public static float getFloat(String key, float defValue) {
        return readFloat(prefs(), key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        prefs(context, fileName).edit().putFloat(key, value).apply();
    }

    // string

    public static String getString(String key, String defValue) {
        return readString(prefs(), key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Same as {@link #getString(String, String)}. */
    public static String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }

    /** Same as {@link #putString(String, String)}. */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return readString(prefs(context, fileName), key, defValue);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    /** Same as {@link #getString(Context, String, String, String)}. */
    public static String get(Context context, String fileName, String key, String defValue) {
        return getString(context, fileName, key, defValue);
    }

    /** Same as {@link #putString(Context, String, String, String)}. */
    public static void put(Context context, String fileName, String key, String value) {
        putString(context, fileName, key, value);
    }

    /** Same as {@link #getString(Context, String, String, String)}. */
    public static String getStringValue(Context context, String fileName, String key, String defValue) {
        return getString(context, fileName, key, defValue);
    }

    /** Same as {@link #putString(Context, String, String, String)}. */
    public static void setStringValue(Context context, String fileName, String key, String value) {
        putString(context, fileName, key, value);
    }

    // whole entries and files

    /** Removes the key from the default store. */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Removes the key from the named file. */
    public static void remove(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).apply();
    }

    /** Every entry of the named file; an unmodifiable copy, empty for a file never written. */
    public static Map<String, ?> getAll(Context context, String fileName) {
        Map<String, ?> all = prefs(context, fileName).getAll();
        return all == null ? Collections.<String, Object>emptyMap() : Collections.unmodifiableMap(all);
    }

    /** Empties the named file. */
    public static void clear(String fileName) {
        clear(null, fileName);
    }

    /** Empties the named file. */
    public static void clear(Context context, String fileName) {
        prefs(context, fileName).edit().clear().apply();
    }

    /** The named file as a store of its own. */
    public static Store getStore(String fileName) {
        return new Store(fileName);
    }

    /** One named preferences file. */
    public static final class Store {

        private final String fileName;

        Store(String fileName) {
            this.fileName = fileName;
        }

        public boolean getBoolean(String key, boolean defValue) {
            return KeyValueStore.getBoolean(null, fileName, key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            KeyValueStore.putBoolean(null, fileName, key, value);
        }

        public String getString(String key, String defValue) {
            return KeyValueStore.getString(null, fileName, key, defValue);
        }

        public void putString(String key, String value) {
            KeyValueStore.putString(null, fileName, key, value);
        }
    }

    // typed reads that fall back to the default for a value of another type

    private static boolean readBoolean(SharedPreferences prefs, String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static int readInt(SharedPreferences prefs, String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static long readLong(SharedPreferences prefs, String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static float readFloat(SharedPreferences prefs, String key, float defValue) {
        try {
            return prefs.getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static String readString(SharedPreferences prefs, String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }
}
