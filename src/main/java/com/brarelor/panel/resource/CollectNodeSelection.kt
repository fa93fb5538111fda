/*
 * Forwards node selection changes to the panel's selection collector, dropping handling of an
 * earlier selection when a newer one arrives.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.flow.collectLatest

suspend fun collectNodeSelection(panel: FlatResourcePanel<DraftLayer.DraftLayerContent>) {
    panel.viewModel.nodeSelectionFlow().collectLatest(selectionCollector(panel))
}
