/*
 * Treats a null collection exactly like one with no elements, and defines the non-empty check as
 * its plain negation.
 */
package util;

import java.util.Collection;

/** Null-safe emptiness checks of collections. */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
