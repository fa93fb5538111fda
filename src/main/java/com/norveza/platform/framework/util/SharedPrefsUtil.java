package com.norveza.platform.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import appcontext.AppContextHolder;

/**
 * Static helpers over SharedPreferences addressed by file name; an empty name selects the app's
 * default preferences.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SharedPrefsUtil {
    /**
     * 根据线程调用 apply() 或 commit()。
     */
    private static void applyOrCommit(SharedPreferences.Editor editor) {
        // apply() writes to disk asynchronously, keeping the main thread unblocked; commit()
        // writes synchronously, so off the main thread the value is on disk when the helper
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 清除指定文件
     *
     * @param name
     */
    public static void clear(String name) {
        // Any failure here is swallowed and clear() returns normally.
        try {
            SharedPreferences prefs = getPrefs(name);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();

            applyOrCommit(editor);
        } catch (Throwable e) {
        }
    }

    /**
     * @return Map with all mappings inside the given file
     */
    public static Map<String, ?> getAll2(String name) {
        SharedPreferences prefs = getPrefs(name);
        return prefs.getAll();
    }

    /**
     * Returns the SharedPreferences with the given name, or the default
     * SharedPreferences if the name is empty
     *
     * @return The shared-preferences in the current application
     */
    private static SharedPreferences getPrefs(String name) {
        // Every helper goes through here, so AppContextHolder must already hold the app context.
        Context context = AppContextHolder.getAppContext();
        if (!TextUtils.isEmpty(name)) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return True iff the given file contains the given key, false otherwise
     */
    public static boolean contains2(String name, String key) {
        // Same check as hasKey.
        return getPrefs(name).contains(key);
    }

    /**
     * 返回调用者给定key值所对应的value值
     *
     * @param key The key to lookup the value of
     * @return The requested preference value
     */
    public static boolean getBoolean2(String name, String key, boolean def) {
        return getPrefs(name).getBoolean(key, def);
    }

    public static int getInt2(String name, String key, int def) {
        return getPrefs(name).getInt(key, def);
    }

    public static long getLong2(String name, String key, long def) {
        return getPrefs(name).getLong(key, def);
    }

    public static String getString3(String name, String key, String def) {
        return getPrefs(name).getString(key, def);
    }

    /** Same as {@link #getBoolean2}, under the name most callers use. */
    public static boolean getBoolean(String name, String key, boolean def) {
        return getBoolean2(name, key, def);
    }

    /** Same as {@link #getInt2}, under the name most callers use. */
    public static int getInt(String name, String key, int def) {
        return getInt2(name, key, def);
    }

    /** Same as {@link #getLong2}, under the name most callers use. */
    public static long getLong(String name, String key, long def) {
        return getLong2(name, key, def);
    }

    /** Same as {@link #getString3}, under the name most callers use. */
    public static String getString(String name, String key, String def) {
        return getString3(name, key, def);
    }

    public static boolean hasKey(String name, String key) {
        return getPrefs(name).contains(key);
    }

    /**
     * Removes the mapping with the given key inside the given file
     *
     * @param name
     * @param key
     */
    public static void remove(String name, String key) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.remove(key);
        applyOrCommit(editor);
    }

    /**
     * Places "value" in a mapping from "key" inside the shared-preferences.
     *
     * @param key   The key to place within the shared-preferences
     * @param value The value to associate with the key
     */
    public static void putBoolean(String name, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.putBoolean(key, value);
        applyOrCommit(editor);

    }

    /**
     * Places "value" in a mapping from "key" inside the shared-preferences.
     *
     * @param key   The key to place within the shared-preferences
     * @param value The value to associate with the key
     */
    public static void putInt(String name, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.putInt(key, value);
        applyOrCommit(editor);
    }

    /**
     * Places "value" in a mapping from "key" inside the shared-preferences.
     *
     * @param key   The key to place within the shared-preferences
     * @param value The value to associate with the key
     */
    public static void putLong(String name, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.putLong(key, value);
        applyOrCommit(editor);
    }

    /**
     * Places "value" in a mapping from "key" inside the shared-preferences.
     *
     * @param key   The key to place within the shared-preferences
     * @param value The value to associate with the key
     */
    public static void putString(String name, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(name).edit();
        editor.putString(key, value);
        applyOrCommit(editor);
    }

    /**
     * Every value is stored as a string via optString, so numbers and booleans become text. Empty
     * keys are skipped, keys absent from the JSON are kept, and a null object writes nothing.
     */
    public static void putJson(String name, JSONObject jsonObject) {
        if (jsonObject != null) {
            SharedPreferences.Editor editor = getPrefs(name).edit();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                editor.putString(key, value);
            }
            // Same thread rule as applyOrCommit, tested by looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
}
