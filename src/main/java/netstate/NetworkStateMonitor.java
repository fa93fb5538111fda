package netstate;

import network.NetworkMonitor;

/**
 * The device network watcher under the name the cloud drive, backup, ASR and player code use; the
 * watching itself is {@link NetworkMonitor}'s. Listeners are told on the main thread whether the
 * network is connected and whether it is Wi-Fi.
 */
public final class NetworkStateMonitor {

    /** Told when the connection or its Wi-Fi state changes. */
    public interface Listener extends NetworkMonitor.Listener {
    }

    /** The same listener under the name the ASR client uses. */
    public interface NetStateListener extends Listener {
    }

    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    private NetworkStateMonitor() {
    }

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Adds the listener; with notifyNow it is told the current state at once. */
    public void addListener(Listener listener, boolean notifyNow) {
        NetworkMonitor.getInstance().addListener(listener, notifyNow);
    }

    /** Same as {@link #addListener(Listener, boolean)}. */
    public void register(Listener listener, boolean notifyNow) {
        addListener(listener, notifyNow);
    }

    public void removeListener(Listener listener) {
        NetworkMonitor.getInstance().removeListener(listener);
    }

    public void unregister(Listener listener) {
        removeListener(listener);
    }
}
