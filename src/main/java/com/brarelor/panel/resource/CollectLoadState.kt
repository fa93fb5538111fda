/*
 * Feeds each view-model load state into a LoadStateCollector that updates the same panel.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

suspend fun collectLoadState(panel: FlatResourcePanel<DraftLayer.DraftLayerContent>) {
    panel.viewModel.loadState().collect(LoadStateCollector(panel))
}
