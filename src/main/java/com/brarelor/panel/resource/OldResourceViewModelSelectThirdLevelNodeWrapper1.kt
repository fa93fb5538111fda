/*
 * Toggles one node in the resource list. The clicked node's isSelected and manualSelected are both
 * set to the inverse of the passed flag, and every other node is deselected. The list is cached
 * under the node's tab id and emitted, and then the node is applied. A selected mosaic node is
 * also stored in the editor context.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.NodeContext
import ui.NodeUiWrapper

suspend fun OldResourceViewModel.selectThirdLevelNodeWrapper1(
    nodeUIWrapper: NodeUiWrapper,
    isSelected: Boolean
) {
    // isSelected is the state before the click, so passing true deselects the node.
    val newNodeWrapper = nodeUIWrapper.copy(
        isSelected = !isSelected,
        manualSelected = !isSelected
    )
    val newList = OldResourceViewModel.resourceListFlowOf(this).value?.map {
        if (it.nodeWrapper.id == nodeUIWrapper.nodeWrapper.id) {
            newNodeWrapper
        } else {
            it.copy(isSelected = false)
        }
    }

    val currentTabId = nodeUIWrapper.nodeWrapper.tabId
    OldResourceViewModel.firstLevelCacheOf(this).put(currentTabId, newList)
    OldResourceViewModel.resourceListFlowOf(this).emit(newList)

    this.applyNodeWrapper(newNodeWrapper, true)

    // Only the "mosaic" panel on selection stores the node; deselecting leaves any earlier entry
    // in place.
    if (newNodeWrapper.panelId == "mosaic" &&
        newNodeWrapper.isSelected
    ) {
        val nodeContext = NodeContext(
            node = nodeUIWrapper.nodeWrapper
        )
        OldResourceViewModel.editorContextOf(this).contextStore
            .put(ContextKeys.mosaicNodeKey(), nodeContext)
    }
}
