package volumeevent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide registry of the player's gesture helpers that follow system volume changes; a
 * player view takes its helper out when it is destroyed.
 */
public final class VolumeChangeCenter {

    private static final VolumeChangeCenter INSTANCE = new VolumeChangeCenter();

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    private VolumeChangeCenter() {
    }

    public static VolumeChangeCenter getInstance() {
        return INSTANCE;
    }

    /** Adds the listener once; a listener already registered is not added again. */
    public void register(Object listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /** Removes the listener; one that was never registered is ignored. */
    public void unregister(Object listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
