package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

/**
 * Same ordering as the primary comparator: newest backup first, nulls last.
 */
class DescendingHardwareTieComparator : Comparator<IndexedValue<BackupDeviceInfo>> {
    override fun compare(a: IndexedValue<BackupDeviceInfo>, b: IndexedValue<BackupDeviceInfo>): Int {
        return compareValues(b.value.lastBackupTime, a.value.lastBackupTime)
    }
}
