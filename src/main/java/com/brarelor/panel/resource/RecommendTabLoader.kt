/*
 * Puts a recommend tab at the front of the tab list and its nodes at the front of the resource
 * items. It saves them as that tab's initial history, signals the list edit, then reports success.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import ui.NodeUiWrapper
import ui.UiTabWrapper

suspend fun FlatResourceViewModel<DraftLayerContent>.loadRecommendTab(
    recommendTabData: UiTab,
    recommendParentTabData: UiTab
) {
    uiTabFlow.emit(
        mutableListOf(
            UiTabWrapper(
                recommendTabData,
                recommendParentTabData,
                isSelect = uiTabFlow.value?.firstOrNull()?.let {
                    // If the first tab was a recommend tab, its selection is kept. Otherwise, or
                    // when there are no tabs, the new tab is selected.
                    when (it.isRecommend()) {
                        true -> it.isSelected()
                        else -> true
                    }
                } ?: true
            )
        ).apply {
            // Earlier recommend tabs are dropped, so only the new one stays.
            addAll(uiTabFlow.value?.filter { !it.isRecommend() } ?: emptyList())
        }
    )
    recommendTabData.nodeWrappers?.let {
        val nodeItems = it.map { node ->
            NodeUiWrapper(
                node.item,
                draftHandle.editorContext,
                false,
                tabName = recommendTabData.name,
                tabId = recommendTabData.tabId
            )
        }
        initialHistory[recommendTabData.tabId] = nodeItems
        val hadItems = resourceItems.removeAll {
            it.nodeWrapper.tabId == recommendTabData.tabId
        }
        resourceItems.addAll(0, nodeItems)
        // If items of this tab were replaced, Change is emitted, otherwise Insert; for example,
        // five new nodes give (0, 5).
        if (hadItems) {
            detailChannel.emit(
                EditOp.Change(
                    0,
                    nodeItems.size
                )
            )
        } else {
            detailChannel.emit(
                EditOp.Insert(
                    0,
                    nodeItems.size
                )
            )
        }
    }
    // Success is emitted even when the tab has no node wrappers.
    loadingStateFlow.emit(ResourceLoadState.SUCCESS)
}
