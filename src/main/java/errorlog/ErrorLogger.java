package errorlog;

import android.util.Log;

/**
 * Marks a caught error that the caller goes on past: the place it happened is written to the log
 * (the stack of the call), the flow itself is not changed.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void report() {
        Log.w(TAG, "error reported", new Throwable());
    }
}
