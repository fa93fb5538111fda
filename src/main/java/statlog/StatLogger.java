package statlog;

import android.util.Log;

import java.util.Locale;

/** The local log of stat and interception decisions (what was sent or decided, and why). */
public final class StatLogger {

    static final String TAG = "StatLogger";

    private StatLogger() {
    }

    /** A log line under the default tag. */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** A log line under {@code tag}. */
    public static void log(String tag, String message) {
        Log.i(tag == null ? TAG : tag, String.valueOf(message));
    }

    /** A log line made from {@code format} and its arguments (String.format). */
    public static void log(String format, Object... args) {
        String message;
        try {
            message = String.format(Locale.ROOT, String.valueOf(format), args);
        } catch (RuntimeException e) {
            // A format that doesn't match its arguments still gets logged as given.
            message = String.valueOf(format);
        }
        Log.i(TAG, message);
    }
}
