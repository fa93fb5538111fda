package com.bririlin.browser.performance.gc;

/**
 * Stand-in for the browser's GC control, which holds back garbage collection for a while during
 * start-up. It keeps the requested window so that start and stop pair up; the runtime is not
 * touched.
 */
public final class GcControl {

    private static long activeUntil;

    private GcControl() {
    }

    /** Starts holding back collection for {@code durationMs} milliseconds. */
    public static synchronized void start(long durationMs) {
        activeUntil = System.currentTimeMillis() + Math.max(0L, durationMs);
    }

    /** Stops holding back collection. */
    public static synchronized void stop() {
        activeUntil = 0L;
    }
}
