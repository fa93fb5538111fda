/*
 * Callback told whether the network is connected and whether it is Wi-Fi.
 */
package app.net.http;

public interface NetworkStateListener {
    void onNetworkStateChanged(boolean isConnected, boolean isWifi);
}
