/*
 * Hands objects between callers by key. put ignores null values and empty keys, and take returns a
 * value once and removes it, so a second take with the same key gives null.
 */
package com.norveza.platform.framework.util;

import android.text.TextUtils;

import java.util.HashMap;

public final class TempObjectStore {
    private static HashMap<String, Object> store = new HashMap<>();

    public static Object take(String key) {
        if (!TextUtils.isEmpty(key)) {
            Object result = store.get(key);
            store.remove(key);
            return result;
        }
        return null;
    }

    public static void put(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            store.put(key, value);
        }
    }
}
