package diagnostics;

import android.util.Log;

/**
 * Diagnostic checks and error logging: a check that does not hold is logged as an error together
 * with the stack of the caller.
 */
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

    public static void ensure(boolean condition) {
        if (!condition) {
            failed("ensure failed");
        }
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    /** Logs an error at the caller's place, with its stack. */
    public static void logError() {
        failed("error");
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    /** Logs a failure at the caller's place, with its stack. */
    public static void logFailure() {
        failed("failure");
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
