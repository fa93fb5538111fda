package app.common.text;

/**
 * Text helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** The parts joined in order; a null part adds nothing. */
    public static String concat(String... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Both null, or the same characters. */
    public static boolean isEquals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }

    /** The number in the text; the default when it is missing or not a number. */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The last count characters of the text (all of it when shorter); "" for null. */
    public static String lastChars(String text, int count) {
        if (text == null || count <= 0) {
            return "";
        }
        return text.length() <= count ? text : text.substring(text.length() - count);
    }
}
