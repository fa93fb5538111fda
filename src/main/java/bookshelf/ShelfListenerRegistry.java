package bookshelf;

import novel.shelf.listener.ShelfItemListener;

import observer.ObserverRegistry;

/**
 * Adds and removes the views that follow shelf item changes. They are registered with
 * ObserverRegistry, through which BookShelfManager reports inserted, updated and removed items.
 */
public final class ShelfListenerRegistry {

    private ShelfListenerRegistry() {
    }

    public static void register(ShelfItemListener listener) {
        ObserverRegistry.register(listener);
    }

    public static void unregister(ShelfItemListener listener) {
        ObserverRegistry.unregister(listener);
    }
}
