package debug;

import android.util.Log;

import java.util.Locale;

/** Debug log of the statistics and download code; the message is a format with its arguments. */
public final class StatLogger {

    private static final String TAG = "StatLogger";

    private StatLogger() {
    }

    public static void log(String format, Object... args) {
        String message;
        try {
            message = args == null || args.length == 0 ? format : String.format(Locale.ROOT, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.d(TAG, String.valueOf(message));
    }
}
