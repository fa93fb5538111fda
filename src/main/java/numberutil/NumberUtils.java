package numberutil;

/** Reads numbers from text (config values, stored times), with a default for missing or bad text. */
public final class NumberUtils {

    private NumberUtils() {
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

    public static double parseDouble(String text, double defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The value as an int: numbers are truncated, text is parsed; 0 when it is neither. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : parseInt(String.valueOf(value), 0);
    }
}
