package com.alrivik.feature.searchweb.window.sgi;

import android.util.Log;

import com.uc.sdk.ulog.ULog;

/**
 * Log of the in-app search (SGI) window: its pre-rendering, loading and page events. A message
 * goes to the persistent app log when {@code persist} is true (the default); frequent messages
 * pass false and go only to the debug log.
 */
public final class SgiLogger {

    private static final String TAG = "SgiSearch";

    private SgiLogger() {
    }

    public static void log(String msg) {
        log(msg, true);
    }

    public static void log(String msg, boolean persist) {
        if (persist) {
            ULog.i(TAG, msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /** Step-by-step detail of a flow, marked as such in the log. */
    public static void logDetail(String msg, boolean persist) {
        log("[detail] " + msg, persist);
    }

    /** A notable event; always kept in the persistent log. */
    public static void info(String msg) {
        ULog.i(TAG, msg);
    }
}
