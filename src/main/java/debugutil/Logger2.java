package debugutil;

import android.util.Log;

/** Debug checks: a check that does not hold is logged as an error with the stack of the caller. */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    /** Logs an error with the stack when the condition does not hold. */
    public static void check(boolean condition) {
        if (!condition) {
            failed("check failed");
        }
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail");
    }

    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(Logger2.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
