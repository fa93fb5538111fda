/*
 * Feeds each node list emission from the view model to a ResourceListCollector for the panel.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

suspend fun collectTabs(panel: FlatResourcePanel<DraftLayer.DraftLayerContent>) {
    panel.viewModel.nodeListFlow().collect(ResourceListCollector(panel))
}
