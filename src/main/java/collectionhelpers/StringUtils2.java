package collectionhelpers;

/** Null-safe string checks. */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** True when both are null or both hold the same characters. */
    public static boolean matches(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }
}
