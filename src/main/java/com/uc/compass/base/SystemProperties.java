package com.uc.compass.base;

/** Reads Android system properties (e.g. debug switches set with setprop). */
public final class SystemProperties {
    private SystemProperties() {
    }

    /** The property's value, or defaultValue when it is unset or cannot be read. */
    public static String get(String key, String defaultValue) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Object value = sp.getMethod("get", String.class, String.class).invoke(null, key, "");
            String s = value instanceof String ? (String) value : "";
            return s.isEmpty() ? defaultValue : s;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
