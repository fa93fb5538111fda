package collectionutils;

import java.util.Collection;
import java.util.Map;

/** Null-safe checks of collections. */
public final class CollectionHelper {

    private CollectionHelper() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or no entries. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** True for null or length 0. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
