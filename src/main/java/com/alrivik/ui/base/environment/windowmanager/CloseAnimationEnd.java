package com.alrivik.ui.base.environment.windowmanager;

/**
 * Guards the route change of a window close animation: {@link #begin} opens a protected route
 * through the registered callback (e.g. the Flutter UI thread), {@link #end} or {@link #reset}
 * closes it again. Without a callback nothing is guarded.
 */
public final class CloseAnimationEnd {

    /** Opens and closes a protected route; {@code begin} returns the route's token. */
    public interface Callback {
        long begin();

        void end(long routeToken);
    }

    private static final long NO_ROUTE = 0L;

    private static volatile Callback sCallback;
    private static long sOpenRoute = NO_ROUTE;

    private CloseAnimationEnd() {
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    /** Opens a route (closing a still open one first) and returns its token. */
    public static synchronized long begin() {
        Callback callback = sCallback;
        if (callback == null) {
            return NO_ROUTE;
        }
        if (sOpenRoute != NO_ROUTE) {
            callback.end(sOpenRoute);
        }
        sOpenRoute = callback.begin();
        return sOpenRoute;
    }

    public static synchronized void end(long routeToken) {
        Callback callback = sCallback;
        if (callback != null && routeToken != NO_ROUTE && routeToken == sOpenRoute) {
            callback.end(routeToken);
        }
        if (routeToken == sOpenRoute) {
            sOpenRoute = NO_ROUTE;
        }
    }

    /** Closes the open route, if any. */
    public static synchronized void reset() {
        if (sOpenRoute != NO_ROUTE) {
            end(sOpenRoute);
        }
    }
}
