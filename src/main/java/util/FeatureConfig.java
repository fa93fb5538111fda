/*
 * A process-wide singleton reads and writes typed values in one private preferences file,
 * "feature_config", opened through the application context on each call. When no context exists
 * yet, reads return the caller's default and writes are dropped.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/** Flags and small values of features, kept across launches in the app's preferences. */
public final class FeatureConfig {

    private static final String PREFS = "feature_config";
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        // A null context gives null preferences, which each of the four accessors checks before
        // use.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs();
        return p == null ? defaultValue : p.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply() saves asynchronously, so the call returns before the value reaches disk.
            p.edit().putString(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }
}
