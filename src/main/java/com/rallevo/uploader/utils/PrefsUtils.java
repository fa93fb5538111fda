/*
 * Keeps a static write buffer in front of SharedPreferences. Put calls only fill the pending map,
 * get calls look there first and then in the stored preferences, and commit moves the buffer into
 * one editor. Every method locks on the class, so the buffer and the preferences reference change
 * under one lock.
 */
package com.rallevo.uploader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The uploader's own preferences (pushed log level, its time and age, handled push task ids).
 * Writes are buffered until {@link #commit()}. Before {@link #init(Context)} reads return the
 * default, and buffered writes wait and are committed by the first commit after init.
 */
public final class PrefsUtils {

    private static final String PREFS_NAME = "ulog_uploader_prefs";

    /**
     * Null until init; later init calls never replace it.
     */
    private static SharedPreferences prefs;
    /**
     * Commit writes in insertion order. A repeated put for a key replaces the value and keeps the
     * first position. Values are Integer, Long or String, or a null string.
     */
    private static final Map<String, Object> pending = new LinkedHashMap<>();

    private PrefsUtils() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null && context != null) {
            // The application context keeps a passed Activity out of this static field.
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static synchronized boolean isInitialized() {
        return prefs != null;
    }

    public static synchronized int getInt(String key, int defValue) {
        // Only a pending value of the asked type is used. After putLong("k", 5L), getInt("k", 0)
        // skips the buffer and reads the stored preferences.
        Object value = pending.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Before init this is always the default.
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static synchronized long getLong(String key, long defValue) {
        Object value = pending.get(key);
        if (value instanceof Long) {
            return (Long) value;
        }
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static synchronized String getString(String key, String defValue) {
        Object value = pending.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static synchronized void putInt(String key, int value) {
        pending.put(key, value);
    }

    public static synchronized void putLong(String key, long value) {
        pending.put(key, value);
    }

    public static synchronized void putString(String key, String value) {
        // A null value is buffered too. getString skips it, since null is no String, and commit
        // writes it through putString.
        pending.put(key, value);
    }

    /** Writes the buffered values; without init they stay buffered. */
    public static synchronized void commit() {
        // Without preferences the buffer is kept, so it survives until a commit after init.
        if (prefs == null || pending.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : pending.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), (String) value);
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // After the buffer is cleared, reads still see the new values.
        editor.apply();
        pending.clear();
    }
}
