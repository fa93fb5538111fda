package com.bririlin.kmp.base.net

import locator.ServiceLocator

/**
 * Answers whether the device is online, from the [NetworkStatus] the host app registers. With no
 * status registered the device counts as offline.
 */
object NetworkMonitor {

    /** The monitor itself, for callers that reach it as a view model. */
    val viewModel: NetworkMonitor
        get() = this

    private fun status(): NetworkStatus? = ServiceLocator.get(NetworkStatus::class.java)

    @JvmStatic
    fun isConnected(): Boolean = status()?.isConnected() == true

    @JvmStatic
    fun isNetworkAvailable(): Boolean = status()?.isNetworkAvailable() == true

    @JvmStatic
    fun isWifiNetwork(): Boolean = status()?.isWifiNetwork() == true
}
