/*
 * Routes upgrade log calls to a replaceable ILogger whose default writes both info and error
 * messages to Android's error log. info and error read the field once into a local and skip
 * logging when it is null, so setLogger(null) silences all output.
 */
package app.upgrade.stat;

import android.text.TextUtils;
import android.util.Log;

import com.uc.upgrade.entry.ILogger;

public class UpgradeLogger {

    private static ILogger logger = new ILogger() {
        @Override
        public void e(String tag, Throwable r, String msg) {
            // With a non-empty message, the stack trace follows it after a space. With a null or
            // empty message, only the trace is logged.
            String msgFinal = !TextUtils.isEmpty(msg) ? msg + " " + Log.getStackTraceString(r) : Log.getStackTraceString(r);
            Log.e(tag, msgFinal);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    public static void info(String tag, String msg) {
        ILogger current = logger;
        if (current != null) {
            current.e(tag, msg);
        }
    }

    public static void error(String tag, Throwable t, String msg) {
        ILogger current = logger;
        if (current != null) {
            current.e(tag, t, msg);
        }
    }

    public static void setLogger(ILogger logger) {
        UpgradeLogger.logger = logger;
    }

}
