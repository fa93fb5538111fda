package route;

import java.util.ArrayList;
import java.util.List;

/**
 * The handlers that open the app's route links. A link is offered to the handlers in the order
 * they were registered; the first one that takes it opens it.
 */
public final class RouteRegistry {

    /** Opens the route links it recognises. */
    public interface RouteHandler {
        /** Returns whether the handler took the link. */
        boolean handle(String url);
    }

    private static final RouteRegistry INSTANCE = new RouteRegistry();

    private final List<RouteHandler> handlers = new ArrayList<>();

    private RouteRegistry() {
    }

    public static RouteRegistry getInstance() {
        return INSTANCE;
    }

    /** Adds a handler; one already registered is not added twice. */
    public synchronized void register(RouteHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Offers the link to the handlers; returns whether one of them took it. */
    public boolean route(String url) {
        List<RouteHandler> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(handlers);
        }
        for (RouteHandler handler : snapshot) {
            if (handler.handle(url)) {
                return true;
            }
        }
        return false;
    }
}
