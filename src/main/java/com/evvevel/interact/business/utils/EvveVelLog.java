package com.evvevel.interact.business.utils;

import android.util.Log;

/**
 * The live-stream players' log, under the caller's tag.
 */
public final class EvveVelLog {

    private EvveVelLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message != null ? message : "null");
    }

    public static void i(String tag, String message) {
        Log.i(tag, message != null ? message : "null");
    }
}
