package util;

/** Null-safe text checks (see {@link StringUtils2}). */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    /** Two texts are equal when both are null or both hold the same characters. */
    public static boolean equals(String a, String b) {
        return StringUtils2.equals(a, b);
    }
}
