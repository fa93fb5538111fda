package compare;

/** Null-safe equality of two values: two nulls are equal, a null never equals a value. */
public final class CompareUtils {

    private CompareUtils() {
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
