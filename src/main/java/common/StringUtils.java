package common;

/** Parses config strings. */
public final class StringUtils {

    private StringUtils() {
    }

    /** {@code value} as a long, or {@code defaultValue} when it is missing or not a number. */
    public static long toLongOrDefault(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
