package diagnostics;

import android.util.Log;

/** Diagnostic checks: one that does not hold is logged as an error with the caller's stack. */
public final class Logger {

    private static final String TAG = "Diagnostics";

    Logger() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            Log.e(TAG, "check failed", new Throwable());
        }
    }
}
