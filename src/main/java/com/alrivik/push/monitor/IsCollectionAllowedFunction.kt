/*
 * Exposes NotificationPermissionMonitor.isReadyToReport as a no-argument function that returns its
 * Boolean.
 */
package com.alrivik.push.monitor

internal class IsCollectionAllowedFunction(private val monitor: NotificationPermissionMonitor) : () -> Boolean {
    override fun invoke(): Boolean {
        return monitor.isReadyToReport()
    }
}
