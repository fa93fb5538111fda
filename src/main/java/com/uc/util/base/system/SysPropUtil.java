package com.uc.util.base.system;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties). */
public final class SysPropUtil {
    private SysPropUtil() {
    }

    /** The property as a string, or def when it is unset or cannot be read. */
    public static String get(String key, String def) {
        if (key == null || key.isEmpty()) {
            return def;
        }
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            Object v = m.invoke(null, key, def);
            return v instanceof String ? (String) v : def;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }

    /** The property as an int, or def when it is unset, not a number or cannot be read. */
    public static int getInt(String key, int def) {
        String v = get(key, null);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
