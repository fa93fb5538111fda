package clouddrive.preload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the sniffer's float page that hear when a sniffed resource's cloud page is
 * opened; a page that goes away unregisters its listener.
 */
public final class SniffCallbackRegistry {

    /** Hears that the cloud page of a sniffed resource was opened. */
    public interface PopViewListener {
        void onOpened(boolean opened);
    }

    private static final List<PopViewListener> LISTENERS = new CopyOnWriteArrayList<>();

    private SniffCallbackRegistry() {
    }

    public static void unregister(PopViewListener listener) {
        LISTENERS.remove(listener);
    }
}
