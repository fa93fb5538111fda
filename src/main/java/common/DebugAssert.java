package common;

import android.text.TextUtils;
import android.util.Log;

/**
 * Debug assertions of the start and the study screens: one that does not hold is logged as an
 * error with the place of the caller and its stack; nothing is thrown, so a release build goes on.
 */
public final class DebugAssert {

    private static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    /** Logs when the value is null. */
    public static void assertNotNull(Object value) {
        if (value == null) {
            failed("value is null");
        }
    }

    /** Logs when the text is null or empty. */
    public static void assertNotEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            failed("text is empty");
        }
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail");
    }

    /** Logs an exception that was caught and not passed on. */
    public static void logException(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message) + " at " + callerName(), throwable);
    }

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
