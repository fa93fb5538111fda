/*
 * Wraps one SharedPreferences file of the running application in private mode, with the
 * application looked up through ActivityThread by reflection; each setter and removeKey writes
 * through apply, so it is not awaited.
 */
package com.uc.compass.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** A named set of stored values (a SharedPreferences file). */
public class PreferencesGroup {
    private final SharedPreferences prefs;

    PreferencesGroup(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns null when reflection fails or no application exists yet; PreferencesManager then
     * caches nothing and tries again on its next call.
     */
    static PreferencesGroup open(String name) {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Context context = (Context) at.getMethod("currentApplication").invoke(null);
            return context != null ? new PreferencesGroup(context.getSharedPreferences(name, Context.MODE_PRIVATE)) : null;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /** The int under key; 0 when there is none. */
    public int getInt(String key) {
        try {
            // When the key holds a value of another type, getInt throws ClassCastException, which
            // is turned into 0.
            return prefs.getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
