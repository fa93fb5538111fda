package externalutil;

import android.util.Log;

/**
 * The log of the external-continuation page (files handed over from other apps: upload, install,
 * open), one line per step.
 */
public final class ExternalLog {

    private static final String TAG = "ExternalContinuation";

    private ExternalLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message != null ? message : "null");
    }
}
