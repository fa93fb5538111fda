package net.alletec

import cloud.solmevan.NetworkQualityMonitor

/**
 * Whether the network probe runs at all: only while the network quality statistics it feeds
 * ([NetworkQualityMonitor]) are on.
 */
class AccountSwitchAction : () -> Boolean {
    override fun invoke(): Boolean = NetworkQualityMonitor.isEnabled()
}
