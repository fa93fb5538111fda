/*
 * Tells DiffUtil that two AnthologyItems are the same tab when their tabIds match, and that a
 * matched tab is rebound whenever equals reports a difference.
 */
package com.alrivik.feature.player.panel.tab

import androidx.recyclerview.widget.DiffUtil
import app.clouddrive.video.AnthologyItem

class TabItemDiffCallback : DiffUtil.ItemCallback<AnthologyItem>() {

    override fun areItemsTheSame(oldItem: AnthologyItem, newItem: AnthologyItem): Boolean {
        return oldItem.tabInfo.tabId == newItem.tabInfo.tabId
    }

    override fun areContentsTheSame(oldItem: AnthologyItem, newItem: AnthologyItem): Boolean {
        return oldItem == newItem
    }

}
