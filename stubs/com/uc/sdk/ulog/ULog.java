package com.uc.sdk.ulog;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the ULog SDK's logging front (not served by any registry). Lines below the level
 * set through {@link ULogSetup#setLogLevel(int)} (0 verbose .. 4 error) are dropped; the rest go to
 * the installed {@link LogManager}. A message with arguments is a {@link String#format} pattern.
 */
public final class ULog {
    private ULog() {
    }

    private static void log(int level, int priority, String tag, String msg, Throwable tr, Object... args) {
        if (level < ULogSetup.currentLevel()) {
            return;
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0) {
            try {
                text = String.format(Locale.US, msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        LogManager.getInstance().write(priority, tag, text, tr);
    }

    public static void v(String tag, String msg) {
        log(0, Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Object... args) {
        log(0, Log.VERBOSE, tag, msg, null, args);
    }

    public static void d(String tag, String msg) {
        log(1, Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(1, Log.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg, Object... args) {
        log(1, Log.DEBUG, tag, msg, null, args);
    }

    public static void i(String tag, String msg) {
        log(2, Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(2, Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg, Object... args) {
        log(2, Log.INFO, tag, msg, null, args);
    }

    public static void w(String tag, String msg) {
        log(3, Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(3, Log.WARN, tag, msg, tr);
    }

    public static void w(String tag, String msg, Object... args) {
        log(3, Log.WARN, tag, msg, null, args);
    }

    public static void e(String tag, String msg) {
        log(4, Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(4, Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg, Object... args) {
        log(4, Log.ERROR, tag, msg, null, args);
    }

    /** Logs {@code msg} (a pattern when args are given) at error level with the stack of {@code tr}. */
    public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        log(4, Log.ERROR, tag, msg, tr, args);
    }
}
