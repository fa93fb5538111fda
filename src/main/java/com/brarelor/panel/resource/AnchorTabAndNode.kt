/*
 * Places the resource panel on a tab and node. The internal variant emits a locator-built command
 * on the item channel, and the private variant selects a tab and node from label ids.
 */
package com.brarelor.panel.resource

import kotlinx.coroutines.delay
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent

internal suspend fun <T : Any?> FlatResourceViewModel<T>.anchorTabAndNode() {
    // Waits 30 ms before reading the current tab value and cache job.
    delay(30L);
    // Emits nothing if the locator is null or builds no command; otherwise emits only the pair's
    // second element.
    tabNodeLocator?.buildCommand(uiTabFlow.value, cacheJob)?.let {
        itemChannel.emit(it.second);
    }
}

private suspend fun ResourceViewModel<DraftLayerContent>.anchorTabAndNode() {
    // Returns early when the provider or its labels are null; the labels destructure into a
    // first-level tab id and a node id.
    val labels = layerCommandProvider?.labels ?: return
    val (firstTabId, nodeId) = labels

    val firstTab = findFirstLevelTab(firstTabId)
    val secondTabs = loadSecondLevelNodes(routeParams.scope.currentTabId, firstTabId)
    val node = secondTabs?.firstOrNull { it.nodeWrapper.nodeId == nodeId }

    firstTab?.let { selectSecondLevelUiTab(tab = it) }
    node?.let { selectThirdLevelNodeWrapper(nodeUi = it, false, false) }
}

