package zh0;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers a listener for catalog changes. Each observer made adds its listener to the shared
 * list, which CatalogStore notifies after every catalog update.
 */
public class CatalogObserver {

    /** Told when a book's catalog was updated; does nothing unless overridden. */
    public interface Listener {
        default void onCatalogUpdated(String bookId, TelvoViaInfo info) {
        }
    }

    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    public CatalogObserver(Listener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    static void notifyUpdated(String bookId, TelvoViaInfo info) {
        for (Listener l : sListeners) {
            l.onCatalogUpdated(bookId, info);
        }
    }
}
