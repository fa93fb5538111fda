/*
 * Adapter that forwards each network-state change, with both flags unchanged, to the static
 * SpeedTestManager.onNetworkStateChanged.
 */
package app.clouddrive.speedtest;

import netstate.NetworkStateMonitor;

/**
 * 网络状态监听器
 */
public final class NetStateListener implements NetworkStateMonitor.Listener {
    @Override
    public final void onNetStateChanged(boolean b, boolean b2) {
        SpeedTestManager.onNetworkStateChanged(b, b2);
    }
}
