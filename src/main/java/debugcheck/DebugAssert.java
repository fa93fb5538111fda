package debugcheck;

import android.util.Log;

/** Debug assertions: a failure is logged as an error with the caller's stack. */
public final class DebugAssert {

    private static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail");
    }

    public static void fail(String message) {
        failed(String.valueOf(message));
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
