package conflictevent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open account-conflict and cooling dialogs told of theme changes: a dialog registers
 * while it is shown and unregisters when dismissed; {@link #notifyThemeChange()} repaints every one
 * still registered. Dialogs are held weakly, so one that was never unregistered drops out.
 */
public final class ConflictEventBus {

    /** A dialog that repaints itself for the current theme. */
    public interface ConflictEventListener {
        void onThemeChange();
    }

    private static final ConflictEventBus INSTANCE = new ConflictEventBus();

    private final List<WeakReference<ConflictEventListener>> listeners = new ArrayList<>();

    private ConflictEventBus() {
    }

    public static ConflictEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ConflictEventListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<ConflictEventListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void unregister(ConflictEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ConflictEventListener current = listeners.get(i).get();
            if (current == null || current == listener) {
                listeners.remove(i);
            }
        }
    }

    /** Tells every registered dialog that the theme changed. */
    public void notifyThemeChange() {
        List<ConflictEventListener> snapshot = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<ConflictEventListener> ref : listeners) {
                ConflictEventListener listener = ref.get();
                if (listener != null) {
                    snapshot.add(listener);
                }
            }
        }
        for (ConflictEventListener listener : snapshot) {
            listener.onThemeChange();
        }
    }
}
