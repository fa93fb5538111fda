/*
 * Tells DiffUtil that two tabs are the same row when their tabIds match, and that nothing changed
 * when the objects are equal.
 */
package com.alrivik.feature.player.panel.tab

import androidx.recyclerview.widget.DiffUtil
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo

class TabDiffCallback : DiffUtil.ItemCallback<PanelTabInfo>() {
    override fun areItemsTheSame(oldItem: PanelTabInfo, newItem: PanelTabInfo): Boolean {
        return oldItem.data.tabId == newItem.data.tabId
    }

    override fun areContentsTheSame(oldItem: PanelTabInfo, newItem: PanelTabInfo): Boolean {
        return oldItem == newItem
    }

}
