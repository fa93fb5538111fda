package j8;

/**
 * The read controller's log calls (written through {@link logging.Logger2}) and its comparison of
 * reading progress values.
 */
public final class Logger2 {

    private static final float EPSILON = 1e-6f;

    private Logger2() {
    }

    public static void log(String message) {
        logging.Logger2.log(message);
    }

    public static void debug(String message) {
        logging.Logger2.debug(message);
    }

    public static void info(String tag, String message) {
        logging.Logger2.info(tag, message);
    }

    public static void verbose(String tag, String message) {
        logging.Logger2.verbose(tag, message);
    }

    /** Whether two progress values are equal but for float rounding. */
    public static boolean nearlyEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
