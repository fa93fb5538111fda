/*
 * Typed map read: the int key is boxed to Integer, and a missing, null or wrongly typed value
 * yields defaultValue.
 */
package app.lookup;

import java.util.Map;

public final class MapLookup {
    public static <T> T getTypedValue(Map<Object, Object> values, int key, Class<T> expectedType, T defaultValue) {
        Object stored = values.get(key);
        return (T)(stored != null && expectedType.isInstance(stored) ? stored : defaultValue);
    }
}
