package util;

/** Number parsing with a default for missing or malformed text. */
public final class NumberParser {

    private NumberParser() {
    }

    public static long parseLong(String s, long defaultValue) {
        return StringUtils2.parseLong(s, defaultValue);
    }

    public static float parseFloat(String s, float defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The text as an int, or {@code defaultValue} for missing or malformed text. */
    public static int parseOrDefault(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }
}
