package h00;

import app.monitor.PerformanceMonitor;

/**
 * Makes the performance monitors of the community post-publish page; each measures one event of
 * the page under its module.
 */
public final class SessionFactory {

    /** The module the publish page's events are reported under. */
    private static final String MODULE = "page_new_post_publish";

    private SessionFactory() {
    }

    /** A new monitor for the event; fill it and call report(). */
    public static PerformanceMonitor create(String event) {
        return new PerformanceMonitor(MODULE, event);
    }
}
