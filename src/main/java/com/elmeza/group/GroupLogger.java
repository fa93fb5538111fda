package com.elmeza.group;

import android.util.Log;

/**
 * Log sink for the group-chat database layer (failed queries, cleanup timings).
 */
public final class GroupLogger {

    private static final String TAG = "GroupDatabase";

    private GroupLogger() {
    }

    public static void log(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
