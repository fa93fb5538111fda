/*
 * Reports assertion messages and exceptions. While reporting is enabled, each report throws an
 * AssertionError. After setEnabled(false), a report is only logged as an error through
 * LogAssertHandler.
 */
package app.util;

import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AssertUtils {

    /**
     * Starts true, so every report throws until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    /**
     * Each use casts this handler to LogAssertHandler, so it must stay an instance of that class.
     */
    private static AssertHandler handler = new LogAssertHandler();

    public static void reportMessage(String msg) {
        handleReport(msg, null);
    }

    public static void reportException(String msg, Throwable throwable) {
        handleReport(msg, throwable);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void handleReport(String msg, Throwable throwable) {
        if (enabled) {
            if (throwable != null) {
                ((LogAssertHandler) handler).logError(msg, null);
                throw new AssertionError(throwable);
            } else {
                throw new AssertionError(msg);
            }
        } else {
            if (throwable == null) {
                // A fresh Throwable gives the log entry a stack trace pointing at this report,
                // even for reports that carry only a message.
                throwable = new Throwable();
            }
            ((LogAssertHandler) handler).logError(msg, throwable);
        }
    }

    public interface AssertHandler {
    }

    public static class LogAssertHandler implements AssertHandler {

        public void logError(String msg, Throwable throwable) {
            Log.e("Should", msg, throwable);
        }
    }
}
