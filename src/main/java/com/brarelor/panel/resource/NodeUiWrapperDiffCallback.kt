/*
 * Tells DiffUtil how to match NodeUiWrapper rows: same item when node wrapper and panel id both
 * match, same content when the whole wrappers are equal.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.DiffUtil
import ui.NodeUiWrapper

class NodeUiWrapperDiffCallback : DiffUtil.ItemCallback<NodeUiWrapper>() {
    /**
     * The same node shown under another panel id counts as a different item.
     */
    override fun areItemsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
        return oldItem.nodeWrapper == newItem.nodeWrapper && oldItem.panelId == newItem.panelId
    }

    override fun areContentsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
        return oldItem == newItem
    }
}
