package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent

private suspend fun ResourceViewModel<DraftLayerContent>.anchorTabAndNode() {
    // Returns quietly when there is no provider or no labels.
    val labels = layerCommandProvider?.labels ?: return
    val (firstTabId, nodeId) = labels

    val firstTab = findFirstLevelTab(firstTabId)
    val secondTabs = loadSecondLevelNodes(routeParams.scope.currentTabId, firstTabId)
    val node = secondTabs?.firstOrNull { it.nodeWrapper.nodeId == nodeId }

    // Tab and node are selected independently. Either one is skipped if it was not found.
    firstTab?.let { selectSecondLevelUiTab(tab = it) }
    node?.let { selectThirdLevelNodeWrapper(nodeUi = it, false, false) }
}
