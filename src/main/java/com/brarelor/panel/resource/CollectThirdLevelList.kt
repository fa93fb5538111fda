/*
 * Pushes each node list from the view model's selected-nodes flow into the third-level adapter,
 * suspending for as long as collection lasts.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import kotlinx.coroutines.flow.collectLatest

suspend fun ResourcePanel<DraftLayerContent>.collectThirdLevelList() {
    this.viewModel.getSelectedNodesFlow().collectLatest { nodeList ->
        thirdLevelToolAdapter.submitList(nodeList)
    }
}
