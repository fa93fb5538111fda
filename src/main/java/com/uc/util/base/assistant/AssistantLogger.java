package com.uc.util.base.assistant;

import android.util.Log;

/**
 * The assistant's way of recording exceptions that were caught. It writes them through
 * {@link CrashLogger}, so both are counted and logged alike.
 */
public final class AssistantLogger {
    private AssistantLogger() {
    }

    public static void log(Throwable t) {
        CrashLogger.write(Log.WARN, "caught", t);
    }

    public static void logException(Throwable t) {
        CrashLogger.write(Log.ERROR, "exception", t);
    }

    public static void logError(Throwable t) {
        CrashLogger.write(Log.ERROR, "error", t);
    }

    public static void handleException(Throwable t) {
        CrashLogger.write(Log.ERROR, "handled", t);
    }

    public static void report(Throwable t) {
        CrashLogger.write(Log.ERROR, "report", t);
    }
}
