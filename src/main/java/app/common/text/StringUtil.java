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
}
