package perf;

import trace.TraceContext;

/**
 * Load timing of the edit window's web page: when the window started to be built, when its page
 * started loading, and the steps stamped on the way (kept by {@link TraceContext}).
 */
public final class WordTabLoadTracer {

    /** When the edit window started to be built; 0 until {@link #markCreateStart()}. */
    public static volatile long sCreateStartTime;

    /** When the edit window's page started loading; 0 until it is stamped. */
    public static volatile long sWebLoadStartTime;

    private WordTabLoadTracer() {
    }

    public static void markCreateStart() {
        sCreateStartTime = System.currentTimeMillis();
    }

    /** Stamps the step under its name and returns the current time. */
    public static long record(long previous, String step) {
        return TraceContext.record(previous, step);
    }
}
