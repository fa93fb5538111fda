package debug;

import android.util.Log;

/** Debug assertions: one that does not hold is logged as an error with the caller's stack. */
public final class DebugAssert {

    private static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            failed("check failed");
        }
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            failed(message != null ? message : "assertion failed");
        }
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail");
    }

    public static void failWithMessage(String message) {
        failed(String.valueOf(message));
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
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
