/*
 * Reads stored devices for uid on the calling dispatcher, then applies them on the main thread.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshHardwareDataLoad(uid: String, key: String) {
    val devices = BackupDeviceStore.getBackupDevices(uid)
    withContext(Dispatchers.Main) {
        refreshHardwareDataCache(key, devices)
    }
}
