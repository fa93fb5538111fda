/*
 * Copies resource states from a previous wrapper list onto the current item nodes with matching
 * ids, then notifies the adapter that the items changed.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import ui.NodeUiWrapper

suspend fun refreshNodeStates(
    panel: FlatResourcePanel<DraftLayer.DraftLayerContent>,
    nodeUiWrappers: List<NodeUiWrapper>?,
) {
    for (current in panel.viewModel.itemNodeList()) {
        // Carry the resource states of the previous wrappers over to the matching nodes
        if (nodeUiWrappers != null) {
            for (old in nodeUiWrappers) {
                // When several old wrappers share an id, the last match in the list wins.
                if (old.nodeWrapper.id() == current.nodeWrapper.id()) {
                    current.resourceState = old.resourceState
                    current.resourceStateV2 = old.resourceStateV2
                }
            }
        }

        // Changes are notified as two ranges: with n items, position 0 alone, then positions 1
        // through n-1.
        panel.itemLevelAdapter.notifyItemRangeChanged(0, 1)
        panel.itemLevelAdapter.notifyItemRangeChanged(1, panel.viewModel.itemNodeList().size - 1)
    }
}
