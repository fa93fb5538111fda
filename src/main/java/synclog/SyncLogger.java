package synclog;

import android.util.Log;

/**
 * The log of the form-data cloud syncs (autofill setting and manual blacklist): one line per step
 * of a fetch or push, under one tag.
 */
public final class SyncLogger {

    private static final String TAG = "FormDataSync";

    private SyncLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message != null ? message : "null");
    }
}
