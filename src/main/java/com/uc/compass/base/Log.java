/*
 * Every method picks its target by one static flag read on each call, so a switch through
 * markPrintLogToUlog applies to the next line logged from any thread.
 */
package com.uc.compass.base;

import com.uc.sdk.ulog.ULog;

/**
 * The container's log. Lines go to the system log; once markPrintLogToUlog(true) is set, they
 * go to the app's ULog instead, so they land in its log files.
 */
public final class Log {
    /**
     * Volatile, so a change made on one thread is seen by loggers on other threads.
     */
    private static volatile boolean sPrintToUlog;

    private Log() {
    }

    public static void markPrintLogToUlog(boolean printToUlog) {
        sPrintToUlog = printToUlog;
    }

    public static void d(String tag, String msg) {
        if (sPrintToUlog) {
            ULog.d(tag, msg);
        } else {
            // String.valueOf turns a null msg into "null" before the system log gets it; ULog gets
            // msg unchanged.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sPrintToUlog) {
            ULog.i(tag, msg);
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sPrintToUlog) {
            ULog.w(tag, msg);
        } else {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * The throwable's stack trace goes with the line to whichever log is chosen.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (sPrintToUlog) {
            ULog.w(tag, msg, tr);
        } else {
            android.util.Log.w(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sPrintToUlog) {
            ULog.e(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sPrintToUlog) {
            ULog.e(tag, msg, tr);
        } else {
            android.util.Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
