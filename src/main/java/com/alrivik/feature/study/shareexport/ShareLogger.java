package com.alrivik.feature.study.shareexport;

import android.util.Log;

/**
 * The log of the share / export flow (export handlers, asset saving, cloud upload): each line
 * goes to the system log under the step's tag, at the level of the call.
 */
public final class ShareLogger {

    private static final String PREFIX = "ShareExport.";

    private ShareLogger() {
    }

    private static String tag(String tag) {
        return PREFIX + (tag != null ? tag : "");
    }

    private static String text(String message) {
        return String.valueOf(message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), text(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag(tag), text(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag(tag), text(message));
    }
}
