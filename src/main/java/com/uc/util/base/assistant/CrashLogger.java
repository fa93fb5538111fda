package com.uc.util.base.assistant;

import android.util.Log;

/**
 * Records exceptions that the code catches and carries on from. Each is written to the log with
 * its stack trace, and the number recorded is counted, so a caught failure is never silent.
 */
public final class CrashLogger {
    private static final String TAG = "CrashLogger";
    private static int sCount;

    private CrashLogger() {
    }

    /** A caught exception that is worth a log line. */
    public static void log(Throwable t) {
        write(Log.WARN, "caught", t);
    }

    /** A caught exception of an operation that failed. */
    public static void logException(Throwable t) {
        write(Log.ERROR, "exception", t);
    }

    /** An exception that was handled in place; logged like logException. */
    public static void handleException(Throwable t) {
        write(Log.ERROR, "handled", t);
    }

    /** An exception of a task that was given up; logged like logException. */
    public static void processException(Throwable t) {
        write(Log.ERROR, "processed", t);
    }

    /** An exception that should not happen and is reported for a later look. */
    public static void report(Throwable t) {
        write(Log.ERROR, "report", t);
    }

    /** How many exceptions have been recorded since the process started. */
    public static synchronized int getCount() {
        return sCount;
    }

    static void write(int priority, String kind, Throwable t) {
        synchronized (CrashLogger.class) {
            sCount++;
        }
        String msg = kind + ": " + (t != null ? t.getClass().getName() + ": " + t.getMessage() : "null");
        Log.println(priority, TAG, t != null ? msg + "\n" + Log.getStackTraceString(t) : msg);
    }
}
