package debug;

import android.util.Log;

/** Debug log of the chat: cases the chat code does not handle are logged with the caller's stack. */
public final class ChatLogger {

    private static final String TAG = "ChatLogger";

    private ChatLogger() {
    }

    /** Logs that the caller met a case it does not handle. */
    public static void logUnhandled() {
        failed("unhandled case");
    }

    /** Logs the failure with the place of the caller and its stack. */
    private static void failed(String message) {
        Log.e(TAG, message + " at " + callerName(), new Throwable());
    }

    private static String callerName() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(ChatLogger.class.getName())) {
                return name + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }
}
