package com.uc.util.base.assistant;

import android.util.Log;

/**
 * Reports an exception that was caught but should not have happened; it is recorded through
 * {@link CrashLogger}.
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable t) {
        CrashLogger.write(Log.ERROR, "report", t);
    }
}
