package devcheck;

import android.util.Log;

/** Developer assertions: a failure is logged as an error with the caller's stack. */
public final class DevAssert {

    private static final String TAG = "DevAssert";

    private DevAssert() {
    }

    /** Logs that a place that should not be reached was reached. */
    public static void fail() {
        failed("fail");
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(DevAssert.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
