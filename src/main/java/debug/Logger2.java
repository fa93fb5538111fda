package debug;

import android.util.Log;

/**
 * Debug checks and logging: a check that does not hold is logged as an error together with the
 * stack of the caller, so that the failure can be found without stopping the app.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    /** Logs an error with the stack when the condition does not hold. */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            failed("assertion failed", null);
        }
    }

    public static void check(boolean condition) {
        assertTrue(condition);
    }

    /** Logs an error with {@code message} and the stack when {@code value} is not {@code expected}. */
    public static void check(boolean value, boolean expected, String message) {
        if (value != expected) {
            failed(message, null);
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            failed("illegal state", null);
        }
    }

    public static void checkCondition(boolean condition) {
        assertTrue(condition);
    }

    /** Logs an error when the call is not made on the main thread (the argument tells). */
    public static void setMainThreadOnly(boolean onMainThread) {
        if (!onMainThread) {
            failed("must be called on the main thread", null);
        }
    }

    public static void assertNotNull(Object value) {
        if (value == null) {
            failed("value is null", null);
        }
    }

    public static void assertNotNull(Object value, String message) {
        if (value == null) {
            failed(message, null);
        }
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail", null);
    }

    public static void fail(String message, Throwable throwable) {
        failed(message, throwable);
    }

    public static void assertFail() {
        failed("assertion failed", null);
    }

    /** Logs that the model the caller works on is missing. */
    public static void logMissingModel() {
        failed("model is missing", null);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void reportError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void info(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    private static void failed(String message, Throwable throwable) {
        Log.e(TAG, message + " at " + callerName(), throwable != null ? throwable : new Throwable());
    }

    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(Logger2.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
