/*
 * Lets DiffUtil compare two device-list snapshots: rows are the same device when backupId matches,
 * and are rebound when the data objects differ.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import androidx.recyclerview.widget.DiffUtil

class BackupDeviceDiffCallback(
    private val oldList: List<BackupDeviceData>,
    private val newList: List<BackupDeviceData>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        return oldList[oldPos].backupId == newList[newPos].backupId
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        // Data class equality compares deviceIcons by reference, since DeviceIcons is a plain
        // class, so two separately parsed devices that both have icons always count as changed.
        return oldList[oldPos] == newList[newPos]
    }
}
