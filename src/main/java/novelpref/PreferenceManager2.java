package novelpref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The novel SDK's preference manager: it keeps the listeners registered with it, each once.
 */
public final class PreferenceManager2 {

    private static final List<PreferenceListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PreferenceManager2() {
    }

    /** Adds the listener; a null one or one already registered is ignored. */
    public static void registerListener(PreferenceListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }
}
