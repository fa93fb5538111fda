package appconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value settings (developer switches, remembered choices, small flags), kept in
 * one private preferences file, plus the build switches that callers read as fields. The file is
 * the one that {@link com.alrivik.model.SettingFlags}, {@link fv2.KeyValueStore} and
 * {@link fv2.PreferenceStore} use, so a setting written through any of them reads the same here.
 */
public final class AppConfig {

    private static final String PREFS_NAME = "setting_flags";

    /** True in a debuggable build. */
    public static final boolean debug = appcontext.AppContextHolder.isDebug;
    public static final boolean isDebugBuild = debug;
    /** Show the extra network config entries in the developer panel; off in a release build. */
    public static final boolean showConfigEntries = false;
    /** Default of the CMS test-environment flag when nothing has been stored: production. */
    public static final boolean defaultTestEnv = false;
    /** Load the Flutter engine library from a downloaded file instead of the APK; off. */
    public static final boolean dynamicFlutterSo = false;
    /**
     * Native libraries ship compressed in the APK and are unpacked into the files directory at
     * start; off: the libraries load from the APK as they are.
     */
    public static final boolean COMPRESSED_SO_ENABLED = false;

    private static volatile AppConfig sInstance;

    private SharedPreferences prefs;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    public static AppConfig getConfig() {
        return getInstance();
    }

    /** Same as {@link #getInstance()}. */
    public static AppConfig getSettings() {
        return getInstance();
    }

    /** True in a debuggable build. */
    public static boolean isDebug() {
        return debug;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            Context context = appcontext.AppContextHolder.getContext();
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String getString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return prefs().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return prefs().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    /** Stores the value; a null value removes the key. */
    public void setValue(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            putString(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** Removes every given key; null entries are skipped. */
    public void remove(String... keys) {
        if (keys == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            if (key != null) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
