/*
 * Submits the view model's node list to the item adapter. Once the list is committed, it scrolls
 * to the intent's selected node and, for filter or quick-export nodes, selects the matching
 * first-level tab.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.LinearLayoutManager

private suspend fun AbsFlatTemplatePanel.switchTabNode(intent: TemplateIntent.SwitchTabNodeUiWrappers) {
    // The callback runs after the list is committed, so the later index lookups use the new list.
    itemAdapter.submitList(viewModel.nodeWrappers) {
        onSwitchTabCommitted(intent)
    }
}

private fun AbsFlatTemplatePanel.scrollItemTo(recyclerIndex: Int) {
    if (recyclerIndex < viewModel.nodeWrappers.size) {
        val lm = itemLevelToolRV.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(recyclerIndex, 0)
    }
}

private fun AbsFlatTemplatePanel.onSwitchTabCommitted(intent: TemplateIntent.SwitchTabNodeUiWrappers) {
    val wrappers = intent.nodeUIWrappers
    if (wrappers.isEmpty()) {
        itemLevelToolRV.scrollToPosition(0)
        return
    }
    val selectedIndex = wrappers.indexOfFirst { it.isSelected }
    // With no selected wrapper, -1 is coerced to 0, so the first wrapper becomes the target.
    val target = wrappers.getOrNull(selectedIndex.coerceIn(0, wrappers.size))
    // Nodes are matched by both s() and j() because the wrapper objects differ between lists.
    val recyclerIndex = viewModel.nodeWrappers.indexOfFirst {
        target?.nodeWrapper?.s() == it.nodeWrapper?.s() &&
            target?.nodeWrapper?.j() == it.nodeWrapper?.j()
    }
    if (recyclerIndex < 0 || target == null) {
        return
    }
    if (target.isFilterOrQuickExport) {
        target.isManualSelected = false
        // Posted so that the scroll runs after the new list has been laid out.
        itemLevelToolRV.post { scrollItemTo(recyclerIndex) }
        if (uiTabAdapter.currentList.isEmpty()) {
            return
        }
        // 同步选中目标节点所属的一级 tab
        val firstTabWrapper = uiTabAdapter.currentList.firstOrNull {
            it.uiTab?.i() == target.getTabId()
        }
        firstTabWrapper?.selectFirstLevelUiTab(false)
    }
}
