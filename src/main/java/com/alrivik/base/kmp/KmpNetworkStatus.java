/*
 * Answers the three NetworkStatusProvider queries by calling the NetworkUtil static check of the
 * same name. Nothing is cached, so each answer reflects the device state at call time.
 */
package com.alrivik.base.kmp;

import com.ucweb.common.util.network.NetworkUtil;

public final class KmpNetworkStatus implements com.bririlin.kmp.base.net.NetworkStatusProvider {
    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    @Override
    public boolean isConnected() {
        return NetworkUtil.isConnected();
    }

    @Override
    public boolean isWifiNetwork() {
        return NetworkUtil.isWifiNetwork();
    }
}
