package com.elmeza.group;

import android.util.Log;

/**
 * Log sink for the group-chat bridge to the Flutter side: database timings and the calls that
 * arrive over the plugin channel.
 */
public final class FlutterLogger {

    private static final String TAG = "GroupFlutter";

    private FlutterLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
