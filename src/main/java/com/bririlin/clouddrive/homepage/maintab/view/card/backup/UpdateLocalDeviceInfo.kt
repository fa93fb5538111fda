/*
 * Suspending helper that passes the device info string to updateDeviceName, called on the class
 * rather than an instance.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

internal suspend fun updateLocalDeviceInfo(deviceInfo: String) {
    BackupCardViewModel.updateDeviceName(deviceInfo)
}
