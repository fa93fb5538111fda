/*
 * Answers from the system's capability report for the active network; nothing is sent over the
 * network. A single shared instance is used, and each call reads the state again, so nothing is
 * cached between calls.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Tells whether the device has a working network connection now.
 */
public final class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Whether the active network can reach the internet. */
    public boolean isConnected() {
        Context context = appcontext.AppContextHolder.getContext();
        // With no context held, the answer is false rather than an exception.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The active network is the one the system routes app traffic through by default; null
        // means no default network.
        Network network = manager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
        // The network must report the internet capability. A network that exists without it, such
        // as a local-only link, counts as not connected.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
