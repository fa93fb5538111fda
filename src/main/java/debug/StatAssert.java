package debug;

import android.util.Log;

/** Assertions of the statistics code: one that does not hold is logged as an error with the caller's stack. */
public final class StatAssert {

    private static final String TAG = "StatAssert";

    private StatAssert() {
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            failed("assertion failed");
        }
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(StatAssert.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
