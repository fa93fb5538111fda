package util;

import android.util.Log;

/** Static logging helpers over {@link Log}, with a default tag and a few checks that log their failures. */
public final class Logger2 {

    private static final String TAG = "Logger2";

    private Logger2() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d() {
        Log.d(TAG, callerName());
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(Object value) {
        Log.i(TAG, String.valueOf(value));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void trace(String message, Throwable throwable) {
        Log.v(TAG, String.valueOf(message), throwable);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logThrowable(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /** Logs that the caller met a state that should not be null, with the caller's stack. */
    public static void logNullState() {
        Log.w(TAG, "unexpected null state at " + callerName(), new Throwable());
    }

    /** Logs an error with the stack when the condition does not hold. */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            Log.e(TAG, "assertion failed at " + callerName(), new Throwable());
        }
    }

    /** Logs an error with the stack when the condition does not hold. */
    public static void check(boolean condition) {
        assertTrue(condition);
    }

    /** Throws a NullPointerException when the value is null; returns it otherwise. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("value must not be null");
        }
        return value;
    }

    private static String callerName() {
        // The first frame outside Logger2, however many of its methods lead here.
        for (StackTraceElement caller : new Throwable().getStackTrace()) {
            if (!caller.getClassName().equals(Logger2.class.getName())) {
                return caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
            }
        }
        return "";
    }
}
