package popup;

import app.monitor.PerformanceMonitor;
import perf.SessionFactory;

/** Performance monitors of the reading center's popups, as {@link SessionFactory} makes them. */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /** A monitor that reports under {@code event}. */
    public static PerformanceMonitor create(String event) {
        return SessionFactory.create(event);
    }
}
