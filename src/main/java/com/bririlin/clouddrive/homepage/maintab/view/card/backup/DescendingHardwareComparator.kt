package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

/**
 * Orders devices by most recent lastBackupTime first; a null time sorts last.
 */
class DescendingHardwareComparator : Comparator<IndexedValue<BackupDeviceInfo>> {
    override fun compare(a: IndexedValue<BackupDeviceInfo>, b: IndexedValue<BackupDeviceInfo>): Int {
        return compareValues(b.value.lastBackupTime, a.value.lastBackupTime)
    }
}
