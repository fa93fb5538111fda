package com.bririlin.kmp.base.net

/** The state of the device's network, as the host app reports it. */
interface NetworkStatus {
    /** Whether a network is available, connected or about to be. */
    fun isNetworkAvailable(): Boolean

    /** Whether the device is connected to a network. */
    fun isConnected(): Boolean

    /** Whether the connection is Wi-Fi. */
    fun isWifiNetwork(): Boolean
}
