/*
 * Keeps strings by key in a private preferences file named by the instance. The constructor is
 * private, so the "config_facade" default store is the only instance.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Texts that features keep in the app's preferences, by key.
 */
public final class ConfigFacade {

    private static final ConfigFacade DEFAULT = new ConfigFacade("config_facade");

    private final String name;

    private ConfigFacade(String name) {
        this.name = name;
    }

    /** The app's default store. */
    public static ConfigFacade getDefault() {
        return DEFAULT;
    }

    /**
     * The preferences are looked up on each call through the process-wide context holder.
     */
    private SharedPreferences prefs() {
        Context context = appcontext.AppContextHolder.getContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply saves in the background, and getString in this process returns the new value at
        // once.
        prefs().edit().putString(key, value).apply();
    }
}
