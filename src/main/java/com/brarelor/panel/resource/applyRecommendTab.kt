/*
 * Installs a fetched recommend tab into the panel. It attaches the tab to the recommend
 * second-level tab and caches its wrapped nodes under the tab id. It pushes those nodes to the tab
 * flow only if that tab is selected, then reports success.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import ui.NodeUiWrapper

suspend fun applyRecommendTab(
    model: ResourceViewModel<DraftLayer.DraftContent>,
    recommendTabData: UiTab
) {
    //设置推荐TAB
    model.secondLevelTabState.value?.find { it.isRecommend() }
        ?.setUiTab(recommendTabData)
    //构建UI数据
    model.nodeListCache
        .put(
            recommendTabData.getTabId(),
            recommendTabData.getNodeWrappers()
                .orEmpty().map {
                    NodeUiWrapper(
                        node = it.getNode(),
                        editorId = model.editorData.getEditorId(),
                        isFirstData = false,
                        recommendHighlightEnterId = recommendTabData.getTabId(),
                        recommendHighlightEnterName = recommendTabData.getName()
                    )
                }
        )
    // Nodes are emitted only when the selected tab's id equals this tab's id, so another selected
    // tab's list is never replaced; a missing selection yields false.
    if (model.secondLevelTabState.value?.find { it.isSelected() }
            ?.getUiTab()
            ?.getTabId()
            ?.let { it == recommendTabData.getTabId() } == true
    ) {
        model.tabStateFlow.emit(model.nodeListCache[recommendTabData.getTabId()])
    }
    model.loadStateFlow.emit(ResourceLoadState.SUCCESS)
}
