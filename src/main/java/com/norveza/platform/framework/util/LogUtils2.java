package com.norveza.platform.framework.util;

import android.util.Log;

/** Logcat logging with the calling method named in each line: "[method] message". */
public final class LogUtils2 {

    /** Set with "adb shell setprop log.tag.LogUtils2 VERBOSE" to make warnOrThrow throw. */
    private static final String STRICT_TAG = "LogUtils2";

    private LogUtils2() {
    }

    private static String format(String method, String message) {
        return "[" + method + "] " + message;
    }

    public static void debug(String tag, String method, String message) {
        Log.d(tag, format(method, message));
    }

    public static void info(String tag, String method, String message) {
        Log.i(tag, format(method, message));
    }

    public static void warn(String tag, String method, String message) {
        Log.w(tag, format(method, message));
    }

    public static void error(String tag, String method, String message) {
        Log.e(tag, format(method, message));
    }

    /** Logs a warning; in strict mode (see {@link #STRICT_TAG}) also throws, so a misuse is not missed. */
    public static void warnOrThrow(String tag, String method, String message) {
        String line = format(method, message);
        Log.w(tag, line);
        if (Log.isLoggable(STRICT_TAG, Log.VERBOSE)) {
            throw new IllegalStateException(tag + ": " + line);
        }
    }
}
