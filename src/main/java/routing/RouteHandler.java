package routing;

import org.jetbrains.annotations.NotNull;

import spmmodel.RouteNode;

/**
 * A page that takes part in spm route tracing: it is told when its route context is ready (so
 * it can apply the tracing info to its web views), and when the context is attached to or
 * detached from it.
 */
public interface RouteHandler {

    void onContextReady(@NotNull RouteNode context);

    void onContextAttached(@NotNull RouteNode routeNode);

    void onContextDetached(@NotNull RouteNode routeNode);
}
