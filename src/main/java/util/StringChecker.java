package util;

/** Null-safe emptiness check of texts (see {@link StringUtils2}). */
public final class StringChecker {

    private StringChecker() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }
}
