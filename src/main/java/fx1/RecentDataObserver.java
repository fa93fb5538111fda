package fx1;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the recent page's controller when the recent-tool data changes (a tool added, removed,
 * pinned ...), and whether the number of tools changed with it.
 */
public final class RecentDataObserver {

    /** Hears a change of the recent-tool data. */
    public interface Listener {
        void onRecentDataChanged(boolean sizeChanged);
    }

    private static final RecentDataObserver INSTANCE = new RecentDataObserver();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private RecentDataObserver() {
    }

    public static RecentDataObserver getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called by whoever changes the recent tools. */
    public void notifyDataChanged(boolean sizeChanged) {
        for (Listener listener : listeners) {
            listener.onRecentDataChanged(sizeChanged);
        }
    }
}
