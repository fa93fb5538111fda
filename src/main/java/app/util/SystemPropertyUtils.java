/*
 * Reads a system property through android.os.SystemProperties.get(String, String) by reflection.
 * The class and method are cached in static fields after they are first found.
 */
package app.util;

import java.lang.reflect.Method;

public final class SystemPropertyUtils {

    private static Class<?> propsClass;

    private static Method getMethod;

    public static String getSystemProperty(String key, String val) {
        try {
            if (propsClass == null) {
                propsClass = Class.forName("android.os.SystemProperties");
            }

            if (getMethod == null) {
                getMethod = propsClass
                        .getDeclaredMethod("get", String.class, String.class);
            }

            return (String) getMethod.invoke(null, key, val);
        } catch (final Exception e) {
        }
        // Any reflection failure returns the caller's default val unchanged.
        return val;
    }
}
