package com.bririlin.kmp.base.net

/** Whether the device is online; the same answers as [NetworkMonitor]. */
object NetworkChecker {

    @get:JvmName("instanceValue")
    val instance: NetworkChecker
        get() = this

    @JvmStatic
    fun isConnected(): Boolean = NetworkMonitor.isConnected()
}
