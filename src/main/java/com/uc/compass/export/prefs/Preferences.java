package com.uc.compass.export.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The container's own persistent switches and values (for example developer core switches), kept
 * in private shared preferences once ensureInit has been given a context.
 */
public class Preferences {

    private static final String NAME = "compass_preferences";
    private static final Preferences INSTANCE = new Preferences();

    private volatile SharedPreferences mPrefs;

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    /** Opens the store; false when there is no context to open it with. */
    public boolean ensureInit(Context context) {
        if (mPrefs != null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        synchronized (this) {
            if (mPrefs == null) {
                mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
            }
        }
        return true;
    }

    public boolean getSwitch(String key, boolean defaultValue) {
        SharedPreferences prefs = mPrefs;
        return prefs == null ? defaultValue : prefs.getBoolean(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        SharedPreferences prefs = mPrefs;
        if (prefs == null) {
            return defaultValue;
        }
        Object value = prefs.getAll().get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /** Stores a Boolean as a switch and anything else as text; null removes the key. */
    public void setValue(String key, Object value) {
        SharedPreferences prefs = mPrefs;
        if (prefs == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
