package debug;

import android.util.Log;

/** Debug log: missing data is logged with the caller's place and stack. */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    /** Logs that the data the caller needs is missing. */
    public static void onMissingData() {
        failed("missing data");
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(Logger.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
