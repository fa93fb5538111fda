/*
 * Marks the given node as the only selected item, refreshes the old and new rows, scrolls the new
 * one into view, then syncs the matching top tab and the parameter panel. Selection flags change
 * on the calling context, while all view work runs on the main dispatcher.
 */
package com.brarelor.panel.resource

import androidx.recyclerview.widget.LinearLayoutManager
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.NodeUiWrapper
import ui.UiTabWrapper

/**
 * 更新选中的节点包装器及其对应的 UI tab。
 *
 * @param panel 要更新的面板实例
 * @param nodeUiWrapper 要选中的节点包装器，或 null
 */
suspend fun updateNodeSelection(
    panel: FlatResourcePanel<DraftLayer.DraftLayerContent>,
    nodeUiWrapper: NodeUiWrapper?,
) {
    // Both stay -1 when no item matches; with a null argument every item is deselected, so
    // newSelectIndex remains -1.
    var lastSelectIndex = -1
    var newSelectIndex = -1
    panel.viewModel.nodeWrappers().forEachIndexed { index, uiWrapper ->
        if (uiWrapper.isSelected()) lastSelectIndex = index
        uiWrapper.setSelected(
            nodeUiWrapper?.nodeWrapper?.tabId == uiWrapper.nodeWrapper.tabId &&
                nodeUiWrapper?.nodeWrapper?.nodeId == uiWrapper.nodeWrapper.nodeId
        )
        if (uiWrapper.isSelected()) newSelectIndex = index
    }
    withContext(Dispatchers.Main) {
        panel.itemLevelAdapter.notifyItemChanged(lastSelectIndex)
        panel.itemLevelAdapter.notifyItemChanged(newSelectIndex)
        val layoutManager = panel.itemLevelToolRV.layoutManager as LinearLayoutManager
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        // 新选中项不可见时，将其滚动到列表中部附近
        if (newSelectIndex !in firstPosition..lastPosition) {
            // The offset is half the list width minus 32 dp; for example, a 1080 px wide list with
            // 96 px for 32 dp gives 540 - 96 = 444 px.
            val width = panel.itemLevelToolRV.width / 2 - ResourceUtil.dpToPx(32)
            panel.post {
                layoutManager.scrollToPositionWithOffset(newSelectIndex, width)
            }
        }
        if (nodeUiWrapper != null) {
            nodeUiWrapper.setManualSelected(false)
            val list = panel.tabLevelAdapter.currentList
            // With no tabs, both the tab sync and the parameter panel update are skipped.
            if (list.isEmpty()) return@withContext
            var lastTabWrapper: UiTabWrapper? = null
            var newTabWrapper: UiTabWrapper? = null
            list.forEach { tabWrapper ->
                if (tabWrapper.isSelected()) lastTabWrapper = tabWrapper
                tabWrapper.setSelected(nodeUiWrapper.nodeWrapper.tabId == tabWrapper.uiTab.id)
                if (tabWrapper.isSelected()) newTabWrapper = tabWrapper
            }
            // updateUiTab runs only when the selected tab changes, so selecting another node in
            // the same tab does not trigger it again.
            if (lastTabWrapper != newTabWrapper) {
                newTabWrapper?.let { panel.updateUiTab(it) }
            }
            panel.paramAdjustContainer.setData(nodeUiWrapper)
        } else {
            panel.paramAdjustContainer.setData(null)
        }
    }
}
