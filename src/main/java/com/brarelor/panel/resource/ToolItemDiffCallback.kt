/*
 * Gives DiffUtil identity and content checks for tool items: the same item means the same tab and
 * parent tab, and the same contents means equal wrappers.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.DiffUtil
import ui.UiTabWrapper

internal class ToolItemDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {

    override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem.uiTab == newItem.uiTab && oldItem.parentUiTab == newItem.parentUiTab
    }

    override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem == newItem
    }
}
