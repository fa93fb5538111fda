/*
 * With a at 5 and b at 3, compareValues(3, 5) is negative, so a sorts first; equal times give 0.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import kotlin.collections.IndexedValue

class DescendingHardwareTieComparator : Comparator<IndexedValue<BackupDeviceData>> {
    override fun compare(a: IndexedValue<BackupDeviceData>, b: IndexedValue<BackupDeviceData>): Int {
        return compareValues(b.value.lastBackupTime, a.value.lastBackupTime)
    }
}
