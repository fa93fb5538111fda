package com.alrivik.feature.homepage.cmbubble;

import com.uc.sdk.ulog.ULog;

/**
 * Log of the home camera bubble: when the bubble may show, what it shows and why not.
 */
public final class CameraBubbleLogger {

    private CameraBubbleLogger() {
    }

    public static void info(String tag, String msg) {
        ULog.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        ULog.d(tag, msg);
    }

    /** Same as {@link #info(String, String)}. */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }
}
