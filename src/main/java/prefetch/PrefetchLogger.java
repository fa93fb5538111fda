package prefetch;

import logging.AiLog;

/**
 * Log of the page prefetch: a line of text, or a prefetch request (logged as it is; the tree
 * names no stat event for it).
 */
public final class PrefetchLogger {

    private static final String TAG = "PrefetchLogger";

    private PrefetchLogger() {
    }

    public static void log(String msg) {
        AiLog.log(TAG, msg);
    }

    public static void report(Object prefetchInfo) {
        AiLog.log(TAG, "report: " + prefetchInfo);
    }
}
