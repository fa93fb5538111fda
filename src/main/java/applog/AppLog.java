package applog;

import android.util.Log;

/** Logs a line of the app's own diagnostics. */
public final class AppLog {

    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
