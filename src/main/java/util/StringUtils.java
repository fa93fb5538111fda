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

    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils2.isNotEmpty(s);
    }

    /** True when the text holds at least one character that is not whitespace. */
    public static boolean isNotBlank(CharSequence s) {
        return StringUtils2.isNotBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return StringUtils2.isNotBlank(s);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils2.equals(a, b);
    }

    public static boolean isValidPhone(String s) {
        return StringUtils2.isValidPhone(s);
    }
}
