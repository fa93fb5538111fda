package photoutil;

/**
 * The photo picker's log calls, written through {@link logging.Logger2} while logging is switched
 * on with {@link #setEnabled(boolean)}.
 */
public final class Logger2 {

    private static final String TAG = "PhotoPicker";

    private static volatile boolean sEnabled;

    private Logger2() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void error(String message, Throwable throwable) {
        if (sEnabled) {
            logging.Logger2.e(TAG, message, throwable);
        }
    }
}
