/*
 * Lazily created singleton around the private SharedPreferences file "__cs". It exposes one
 * enabled flag that defaults to false, plus a way to wipe the whole file.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
App设置, 存储名称为__cs.xml
 */
public class SettingsPreferences {


    /**
     * The holder class loads only on the first getInstance call, so the instance and its
     * SharedPreferences lookup are created then, once; AppContextHolder must already hold a
     * context by that point.
     */
    private static class InstanceHolder {
        private static SettingsPreferences instance = new SettingsPreferences();

        static SettingsPreferences get() {
            return instance;
        }
    }

    private SettingsPreferences() {
        SharedPreferences _sp = AppContextHolder.getContext().getSharedPreferences("__cs", Context.MODE_PRIVATE);
        preferences = _sp;
    }

    private SharedPreferences preferences;

    public static SettingsPreferences getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Removes every key in the file, not just the enabled flag; apply writes asynchronously.
     */
    public void clear() {
        synchronized(preferences) {
            preferences.edit().clear().apply();
        }
    }

    private static final String KEY_ENABLED = "C3F8534E79898E10";

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        SharedPreferences.Editor _edit = preferences.edit();
        _edit.putBoolean(KEY_ENABLED, enabled);
        _edit.apply();
    }

}
