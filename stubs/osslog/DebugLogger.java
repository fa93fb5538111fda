package osslog;

import android.util.Log;

/**
 * Stand-in for the OSS object-storage SDK's debug log: writes the message to logcat under the
 * SDK's tag. The flag asks the SDK to also keep the line in its log file, which this stand-in
 * does not have.
 */
public final class DebugLogger {

    private static final String TAG = "OSS-Android-SDK";

    private DebugLogger() {
    }

    public static void debug(String msg, boolean writeToFile) {
        Log.d(TAG, msg);
    }
}
