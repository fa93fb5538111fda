/*
 * Maps each preference-file name to one shared instance, created on first request and cached in a
 * concurrent map; all the static lookups return that same instance. Each getter and setter opens
 * the app's private SharedPreferences of that name through the application context at call time,
 * so no preference object is held here. Writes are queued with apply() and return before they
 * reach disk.
 */
package gv2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import appcontext.AppContextHolder;

/**
 * A named preference file of the app, one shared instance a name.
 */
public final class PreferenceManager2 {

    private static final Map<String, PreferenceManager2> INSTANCES = new ConcurrentHashMap<>();

    private final String name;

    private PreferenceManager2(String name) {
        this.name = name;
    }

    public static PreferenceManager2 getInstance(String name) {
        PreferenceManager2 manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new PreferenceManager2(name);
            // Two threads may both miss the map and each build an instance; putIfAbsent keeps
            // whichever was stored first and the other thread takes it, so every caller of a name
            // gets one object.
            PreferenceManager2 previous = INSTANCES.putIfAbsent(name, manager);
            if (previous != null) {
                manager = previous;
            }
        }
        return manager;
    }

    /** The same shared instance as {@link #getInstance(String)}, under the names callers use. */
    public static PreferenceManager2 getPreference(String name) {
        return getInstance(name);
    }

    public static PreferenceManager2 getPreferences(String name) {
        return getInstance(name);
    }

    public static PreferenceManager2 getGroup(String name) {
        return getInstance(name);
    }

    public static PreferenceManager2 getStore(String name) {
        return getInstance(name);
    }

    public static PreferenceManager2 of(String name) {
        return getInstance(name);
    }

    public static PreferenceManager2 get(String name) {
        return getInstance(name);
    }

    private SharedPreferences prefs() {
        // Fetched on every call, so the holder must give a context whenever a value is read or
        // written; MODE_PRIVATE keeps the file to this app.
        return AppContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored value, or defValue for a key never written. */
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply() updates the in-memory values at once, so a later read under the same name sees
        // the value before the disk write ends.
        prefs().edit().putLong(key, value).apply();
    }
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
