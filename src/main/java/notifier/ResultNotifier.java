package notifier;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whoever listens that the edit results of a load are ready (EditResultController sends it
 * once the pages of a clean load have been handed to the session).
 */
public final class ResultNotifier {

    /** Hears that results are ready. */
    public interface Listener {
        void onResultsReady();
    }

    private static final ResultNotifier INSTANCE = new ResultNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ResultNotifier() {
    }

    @NonNull
    public static ResultNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    public void onResultsReady() {
        for (Listener listener : listeners) {
            listener.onResultsReady();
        }
    }
}
