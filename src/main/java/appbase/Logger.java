package appbase;

import android.util.Log;

/** Error logging for the program's own misuse checks. */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    /** Logs the message as an error, with the stack of the caller. */
    public static void error(String message) {
        Log.e(TAG, String.valueOf(message), new Throwable());
    }
}
