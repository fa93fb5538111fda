/*
 * Reads an Android system property through the hidden SystemProperties.get(String, String) by
 * reflection, and returns the given default when the call cannot be made.
 */
package app.keyboard;

import java.lang.reflect.Method;

public final class SystemPropertyUtil {

    /**
     * Resolved on the first successful use and reused afterward.
     */
    private static Class<?> systemPropertiesClass;
    private static Method getMethod;

    public static String get(String key, String def) {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            }
            if (getMethod == null) {
                getMethod = systemPropertiesClass.getDeclaredMethod(
                        "get", String.class, String.class);
            }
            return (String) getMethod.invoke(null, key, def);
        } catch (Exception e) {
            // Any reflective or invocation failure yields def, including when the class or method
            // cannot be found.
            return def;
        }
    }
}
