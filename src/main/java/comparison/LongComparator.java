package comparison;

/**
 * Null-safe comparison of two comparable values (times, ids, priorities) for the app's sort
 * orders: null sorts before any value, otherwise the values' natural order.
 */
public final class LongComparator {

    private LongComparator() {
    }

    /** Negative, zero or positive as a sorts before, with or after b; null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Comparable<?>> int compare(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    public static <T extends Comparable<?>> int compareValues(T a, T b) {
        return compare(a, b);
    }
}
