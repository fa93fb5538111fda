/*
 * Stand-in for the web engine SDK's GlobalSettings (com.uc.webview.export.extension), which no
 * public registry serves: the engine-wide settings, kept here in one process-wide map that the
 * typed getters read back.
 */
package com.uc.webview.export.extension;

import java.util.concurrent.ConcurrentHashMap;

public final class GlobalSettings {
    private static final ConcurrentHashMap<String, Object> sValues = new ConcurrentHashMap<>();

    private GlobalSettings() {
    }

    public static void set(String key, boolean value) {
        put(key, value);
    }

    public static void set(String key, int value) {
        put(key, value);
    }

    public static void set(String key, long value) {
        put(key, value);
    }

    public static void set(String key, String value) {
        put(key, value);
    }

    public static void setBoolValue(String key, boolean value) {
        put(key, value);
    }

    public static void setIntValue(String key, int value) {
        put(key, value);
    }

    public static void setStringValue(String key, String value) {
        put(key, value);
    }

    public static boolean getBoolValue(String key) {
        Object v = key != null ? sValues.get(key) : null;
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        }
        return false;
    }

    public static int getIntValue(String key) {
        Object v = key != null ? sValues.get(key) : null;
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    public static String getStringValue(String key) {
        Object v = key != null ? sValues.get(key) : null;
        return v != null ? String.valueOf(v) : null;
    }

    private static void put(String key, Object value) {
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
