package com.alrivik.feature.study.edit;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the paper edit flow. Each line goes to the system log under "CyleRio" with the caller's
 * tag in front; a message with arguments is formatted first, e.g. ("[%d] done", 3) gives "[3] done".
 */
public final class CyleRioLog {

    /** The tag of the edit flow's own lines. */
    public static final String logTag = "paper_edit";

    private static final String TAG = "CyleRio";

    private CyleRioLog() {
    }

    private static String format(String tag, String message, Object... args) {
        String text = message;
        if (message != null && args != null && args.length > 0) {
            try {
                text = String.format(Locale.CHINA, message, args);
            } catch (RuntimeException e) {
                // a message that does not match its arguments is logged as written
                text = message;
            }
        }
        return "[" + tag + "] " + text;
    }

    public static void logDebug(String tag, String message, Object... args) {
        Log.d(TAG, format(tag, message, args));
    }

    public static void logInfo(String tag, String message, Object... args) {
        Log.i(TAG, format(tag, message, args));
    }

    public static void logWarning(String tag, String message, Object... args) {
        Log.w(TAG, format(tag, message, args));
    }

    public static void logError(String tag, String message, Object... args) {
        Log.e(TAG, format(tag, message, args));
    }

    public static void log(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        logError(tag, message, args);
    }
}
