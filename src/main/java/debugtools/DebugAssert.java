package debugtools;

import android.util.Log;

/** Debug reports of failures, logged with the caller's stack. */
public final class DebugAssert {

    private static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    /** Logs that data could not be parsed. */
    public static void onParseFailed() {
        failed("parse failed");
    }

    public static void report(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message) + " at " + callerName(), throwable);
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(DebugAssert.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
