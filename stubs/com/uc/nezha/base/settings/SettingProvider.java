/*
 * Stand-in for the web engine's settings store (com.uc.nezha.base.settings), which no public
 * registry serves: string settings such as the current user agent, kept in memory.
 */
package com.uc.nezha.base.settings;

import java.util.concurrent.ConcurrentHashMap;

public final class SettingProvider {
    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<>();

    private SettingProvider() {
    }

    public static String getString(String key) {
        return key == null ? null : sValues.get(key);
    }

    public static void setString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sValues.remove(key);
        } else {
            sValues.put(key, value);
        }
    }
}
