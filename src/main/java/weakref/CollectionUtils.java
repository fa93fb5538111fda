package weakref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on collections, maps and arrays, and a forEach that hands each element of a
 * collection to a {@link ValueConsumer}.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Whether the collection is null or has no element. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the map is null or has no entry. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Whether the array is null or has no element. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Hands each element to the consumer, in the collection's order. It runs over a copy, so a
     * consumer may add to or remove from the collection while it runs. Nothing happens for a
     * null collection or consumer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T> void forEach(Collection<T> collection, ValueConsumer consumer) {
        if (isEmpty(collection) || consumer == null) {
            return;
        }
        for (T item : new ArrayList<>(collection)) {
            consumer.accept(item);
        }
    }
}
