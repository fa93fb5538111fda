package com.alrivik.feature.cameraasset.document.mainpage;

/**
 * Hears network changes: whether there is a network, its signal level, its ssid id and whether it
 * is connected.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(boolean hasNet, int level, int ssid, boolean isConnected);
}
