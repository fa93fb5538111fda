/*
 * Redraws the old and new item rows and scrolls the item list only when the new item is off
 * screen. It then marks the tab whose i() equals the node's s(), and passes the node, or null, to
 * the parameter container.
 */
package com.brarelor.panel.template

import androidx.recyclerview.widget.LinearLayoutManager
import com.alrivik.ui.resource.ResourceUtil
import ui.NodeUiWrapper
import ui.UiTabWrapper

private suspend fun AbsFlatTemplatePanel.selectThirdItem(
    lastSelectIndex: Int,
    newSelectIndex: Int,
    nodeUIWrapper: NodeUiWrapper?,
) {
    itemAdapter.notifyItemChanged(lastSelectIndex)
    itemAdapter.notifyItemChanged(newSelectIndex)

    // 可见就不移动
    val linearLayoutManager = itemLevelToolRV.layoutManager as LinearLayoutManager
    // These calls count partly visible items, so an item that is only partly on screen does not
    // cause a scroll.
    val firstCompletelyVisiblePosition =
        linearLayoutManager.findFirstVisibleItemPosition()
    val lastCompletelyVisiblePosition =
        linearLayoutManager.findLastVisibleItemPosition()
    if (newSelectIndex < firstCompletelyVisiblePosition || newSelectIndex > lastCompletelyVisiblePosition) {
        // Places the item near the middle: with a width of 1000 and a resolved value of 80, the
        // offset is 420.
        val offset = itemLevelToolRV.width / 2 - ResourceUtil.resolveValue(32)
        post {
            linearLayoutManager.scrollToPositionWithOffset(newSelectIndex, offset)
        }
    }

    if (nodeUIWrapper != null) {
        nodeUIWrapper.isManualSelected = false
        if (uiTabAdapter.currentList.isEmpty()) {
            return
        }
        var current: UiTabWrapper? = null
        var new: UiTabWrapper? = null

        uiTabAdapter.currentList.forEach { tabWrapper ->
            if (tabWrapper.isSelected) {
                current = tabWrapper
            }
            // Every tab is reassigned, so any earlier selection that does not match the node is
            // cleared.
            tabWrapper.isSelected = nodeUIWrapper.nodeWrapper?.s() == tabWrapper.uiTab?.i()
            if (tabWrapper.isSelected) {
                new = tabWrapper
            }
        }

        // This compares object references. If several tabs were selected, current holds the last
        // one.
        if (current != new) {
            new?.updateUiTab()
        }

        paramAdjustContainer.setData(nodeUIWrapper)
    } else {
        paramAdjustContainer.setData(null)
    }
}
