package app.skin.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import b60.SkinAware;

/**
 * The skin listeners of one skin scope (the global SkinManager or a ScopedSkinManager). A listener
 * is held once, in the order it was added, and is told of every skin change until it is removed.
 */
public class SkinListenerRegistry {

    private final CopyOnWriteArrayList<SkinAware> listeners = new CopyOnWriteArrayList<>();

    public void addListener(SkinAware listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(SkinAware listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /** Tells every listener that the skin has changed; a listener may remove itself meanwhile. */
    public void notifySkinChanged() {
        List<SkinAware> snapshot = new ArrayList<>(listeners);
        for (SkinAware listener : snapshot) {
            listener.onSkinChanged();
        }
    }
}
