package debug;

import android.util.Log;

/** Debug error reports: each one is logged with the caller's place and stack. */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    /** Reports an error at the caller's place. */
    public static void reportError() {
        failed("error");
    }

    /** Reports an error with its message at the caller's place. */
    public static void e(String message) {
        failed(message);
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(DebugLog.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
