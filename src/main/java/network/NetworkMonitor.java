/*
 * Tracks a (connected, Wi-Fi) pair and tells listeners on the main thread when it changes. The
 * first addListener registers one default-network callback; every system event re-reads both
 * values and compares them with the last pair kept. Connectivity comes from
 * app.common.NetworkMonitor and Wi-Fi from ConnectivityManager, so the two are read separately.
 * Wi-Fi is always reported false when not connected.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's network: whether it is connected (can reach the internet) and whether that
 * is over Wi-Fi, and tells registered listeners on the main thread when either changes.
 */
public final class NetworkMonitor {

    /** Told when the connection or its Wi-Fi state changes. */
    public interface Listener {
        void onNetStateChanged(boolean connected, boolean wifi);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both the notifyNow post and the change posts go through this handler, so listeners run on
     * the main thread after the calling method returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * The pair checkChanged compares against; guarded by this object's lock, and never holds
     * connected false with Wi-Fi true.
     */
    private boolean lastConnected;
    private boolean lastWifi;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public static NetworkMonitor instance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return app.common.NetworkMonitor.getInstance().isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    /** Whether the active network is Wi-Fi. */
    public boolean isWifi() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return false;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** Adds the listener; with notifyNow it is told the current state at once. */
    public void addListener(Listener listener, boolean notifyNow) {
        if (listener == null) {
            return;
        }
        // Adding the same listener twice keeps one entry, yet each call with notifyNow still posts
        // its own notification.
        listeners.addIfAbsent(listener);
        ensureWatching();
        if (notifyNow) {
            boolean connected = isConnected();
            boolean wifi = connected && isWifi();
            // The values are read now, not when the post runs, so the listener may get a state
            // that has already changed.
            mainHandler.post(() -> listener.onNetStateChanged(connected, wifi));
        }
    }

    /** Same as {@link #addListener(Listener, boolean)}. */
    public void register(Listener listener, boolean notifyNow) {
        addListener(listener, notifyNow);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void unregister(Listener listener) {
        removeListener(listener);
    }

    /**
     * Shares this object's lock with checkChanged; registers once, and a failed registration
     * resets the callback to null so the next add retries.
     */
    private synchronized void ensureWatching() {
        if (networkCallback != null) {
            return;
        }
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return;
        }
        // The baseline is taken before registering, so a first callback reporting the same state
        // notifies no one.
        lastConnected = isConnected();
        lastWifi = lastConnected && isWifi();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                checkChanged();
            }

            @Override
            public void onLost(Network network) {
                checkChanged();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                checkChanged();
            }
        };
        try {
            manager.registerDefaultNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            networkCallback = null;
        }
    }

    /**
     * State is read outside the lock, while comparing and storing happen inside it and the post
     * outside it; each post carries the values of its own check.
     */
    private void checkChanged() {
        boolean connected = isConnected();
        boolean wifi = connected && isWifi();
        synchronized (this) {
            if (connected == lastConnected && wifi == lastWifi) {
                return;
            }
            lastConnected = connected;
            lastWifi = wifi;
        }
        mainHandler.post(() -> {
            // The list is iterated when the post runs, so a listener removed before then is not
            // told.
            for (Listener listener : listeners) {
                listener.onNetStateChanged(connected, wifi);
            }
        });
    }

    private static ConnectivityManager connectivityManager() {
        // A null context gives a null manager, making isWifi false and ensureWatching do nothing.
        Context context = appcontext.AppContextHolder.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
