package com.alrivik.feature.video.proj;

import android.util.Log;

/**
 * The log of the video projection (cast) feature: every line goes to the Android log under the
 * caller's tag, prefixed so that the projection lines can be filtered together.
 */
public final class ProjLog {

    private static final String PREFIX = "Proj.";

    private ProjLog() {
    }

    private static String tagOf(String tag) {
        return PREFIX + (tag == null ? "" : tag);
    }

    public static void d(String tag, String message) {
        Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tagOf(tag), String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tagOf(tag), String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tagOf(tag), String.valueOf(message));
    }

    /** An informational line. */
    public static void log(String tag, String message) {
        i(tag, message);
    }
}
