/*
 * Stand-in for the push SDK's log facade (com.uc.pushbase), which no public registry serves.
 */
package com.uc.pushbase;

public final class PushLog {
    private PushLog() {
    }

    public static void d(String tag, String msg) {
        PushLogger.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        PushLogger.e(tag, msg, error);
    }

    /** A failure of a push step that is worth a warning but has no exception. */
    public static void logFailure(String tag, String msg) {
        PushLogger.w(tag, msg);
    }
}
