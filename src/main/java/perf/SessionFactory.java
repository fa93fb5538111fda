package perf;

import app.monitor.PerformanceMonitor;

/**
 * Makes the performance monitors of the community and reading pages' requests: each measures one
 * named event (e.g. "page_post_like_request") and is sent with report().
 */
public final class SessionFactory {

    /** The module these page request events are reported under. */
    private static final String MODULE = "page_performance";

    private SessionFactory() {
    }

    /** A new monitor for the event; fill it and call report(). */
    public static PerformanceMonitor create(String event) {
        return new PerformanceMonitor(MODULE, event);
    }

    public static PerformanceMonitor createMonitor(String event) {
        return create(event);
    }

    public static PerformanceMonitor newMonitor(String event) {
        return create(event);
    }
}
