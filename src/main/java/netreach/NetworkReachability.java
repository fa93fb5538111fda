/*
 * Keeps one volatile flag for whether the default network is validated, changed only by a system
 * default-network callback that the first added listener registers. Reads need no lock; listeners
 * are invoked from the system callback, on the thread that delivers it, and only when the flag
 * actually flips.
 */
package netreach;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Whether the default network actually reaches the internet (the system has validated it), not
 * just whether one is connected. Listeners hear each change of that; the system callback is
 * registered when the first listener comes.
 */
public final class NetworkReachability {

    public static final NetworkReachability INSTANCE = new NetworkReachability();

    private final List<Function1<Boolean, Unit>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts false, so isReachable reports false until a capabilities callback arrives, and stays
     * false if registration never succeeds.
     */
    private volatile boolean reachable;
    private boolean registered;

    private NetworkReachability() {
    }

    public boolean isReachable() {
        return reachable;
    }

    public void addListener(Function1<Boolean, Unit> listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        // Runs on every add but returns at once after the first success; if the context or manager
        // was missing, a later add tries again.
        register();
    }

    public void removeListener(Function1<Boolean, Unit> listener) {
        // Removing the last listener leaves the system callback registered.
        listeners.remove(listener);
    }

    private synchronized void register() {
        if (registered) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        try {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    update(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
                }

                @Override
                public void onLost(Network network) {
                    update(false);
                }
            });
            // Set only after registration succeeded, so a thrown failure lets the next addListener
            // retry.
            registered = true;
        } catch (RuntimeException ignored) {
            // Without the permission or past the callback limit, no changes are heard.
        }
    }

    private void update(boolean nowReachable) {
        // Two validated capability callbacks in a row leave the second one here, so listeners hear
        // true only once.
        if (reachable == nowReachable) {
            return;
        }
        reachable = nowReachable;
        for (Function1<Boolean, Unit> listener : listeners) {
            listener.invoke(nowReachable);
        }
    }
}
