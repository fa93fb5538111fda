/*
 * Static logging helpers that optionally run the message through String.format before writing it
 * at info or error level.
 */
package app.scan2;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;

public class ScanLog {

    private static String formatMessage(String message, Object... args) {
        // TextUtils.isEmpty is also true for null, so a null or empty message is returned
        // unchanged.
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        if (args != null && args.length > 0) {
            // Formatting runs only when arguments exist. "count %d" with 3 gives "count 3", and
            // without arguments a literal "%" is left untouched.
            return String.format(message, args);
        } else {
            return message;
        }
    }

    public static void logInfo(String tag, String message, Object... args) {
        ULog.i(tag, formatMessage(message, args));
    }

    public static void logError(String tag, String message, Object... args) {
        ULog.e(tag, formatMessage(message, args));
    }
}
