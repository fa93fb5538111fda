/*
 * Null counts as empty throughout; the parse methods trim their input and return the caller's
 * default instead of throwing.
 */
package text;

/** Null-safe text checks and number parsing for config values, ids and paths. */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Both null, or the same characters. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // Unequal lengths return false early, without building a String.
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        // contentEquals compares characters only, so a StringBuilder holding "ab" equals the
        // String "ab".
        return a.toString().contentEquals(b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return equals(a, b);
    }

    /** The text trimmed; "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            // Trimming lets " 42 " parse as 42; "4.2", "" or "3000000000" (beyond int range) throw
            // and yield defValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String text, long defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
