package appbase;

import android.util.Log;

/**
 * Static logging and soft-assertion helpers. The checks never stop the program except
 * {@link #checkNotNull(Object)}, which throws like any null check; a failed check is logged as an
 * error together with the stack of the place that made it.
 */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    // ---- logging ----

    /** Logs the calling method, for tracing a path through the code. */
    public static void d() {
        Log.d(TAG, callerName());
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    /** Logs an error with the stack of the caller, for a catch block that has no exception at hand. */
    public static void logException() {
        Log.e(TAG, "exception at " + callerName(), new Throwable());
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    /** Logs a value that the caller wants to see in the log, with where it was taken. */
    public static void logValue(Object value) {
        Log.d(TAG, callerName() + " value=" + value);
    }

    public static void recordError(String message) {
        Log.e(TAG, String.valueOf(message) + " at " + callerName());
    }

    // ---- checks ----

    /** Throws a NullPointerException when the value is null; returns it otherwise. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            NullPointerException npe = new NullPointerException("unexpected null at " + callerName());
            Log.e(TAG, npe.getMessage(), npe);
            throw npe;
        }
        return value;
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            failed("assertion failed");
        }
    }

    public static void check(boolean condition) {
        if (!condition) {
            failed("check failed");
        }
    }

    public static void checkTrue(boolean condition) {
        if (!condition) {
            failed("check failed");
        }
    }

    /** Logs the message when the value differs from the expected one. */
    public static void check(boolean value, boolean expected, String message) {
        if (value != expected) {
            failed(message);
        }
    }

    /** Keeps a record in the log of a condition that should hold. */
    public static void record(boolean condition) {
        if (!condition) {
            Log.w(TAG, "condition not met at " + callerName());
        }
    }

    /** Marks a place the code should never reach. */
    public static void fail(String message) {
        failed(message);
    }

    public static void assertFail() {
        failed("should not reach here");
    }

    private static void failed(String message) {
        Log.e(TAG, String.valueOf(message) + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().endsWith(".Logger2")) {
                return element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
