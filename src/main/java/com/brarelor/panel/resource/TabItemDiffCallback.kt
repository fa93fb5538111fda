/*
 * Tells DiffUtil how first-level tab items compare: identity is the tab plus its parent tab, while
 * content equality uses the wrapper's own equals.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.DiffUtil
import ui.UiTabWrapper

internal class TabItemDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {

    override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem.uiTab == newItem.uiTab && oldItem.parentUiTab == newItem.parentUiTab
    }

    override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
        return oldItem == newItem
    }
}
