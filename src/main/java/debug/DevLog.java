/*
 * Writes developer errors and warnings to logcat under one tag; warnings name the calling place,
 * read off the current stack.
 */
package debug;

import android.util.Log;

/** Developer log of errors and warnings. */
public final class DevLog {

    private static final String TAG = "DevLog";

    private DevLog() {
    }

    public static void logError(String message, Throwable throwable) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logWarn(String message) {
        Log.w(TAG, String.valueOf(message) + " at " + callerName());
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        // The first frame outside DevLog is the caller, since frames of this method and logWarn
        // are skipped.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(DevLog.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
