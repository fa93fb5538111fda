/*
 * Orders indexed devices by lastBackupTime, largest first, by swapping the arguments to
 * compareValues; equal times return 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

class DescendingHardwareComparator : Comparator<IndexedValue<BackupDeviceData>> {
    override fun compare(a: IndexedValue<BackupDeviceData>, b: IndexedValue<BackupDeviceData>): Int {
        return compareValues(b.value.lastBackupTime, a.value.lastBackupTime)
    }
}
