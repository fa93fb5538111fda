/*
 * Applies each upload panel state to the layer, marking the text bar empty when the panel holds no
 * data.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

internal class UploadStateCollector(
    private val layer: ChatInputBarLayer,
) : FlowCollector<UploadPanelState> {
    override suspend fun emit(value: UploadPanelState) {
        layer.textBar.updateEmptyState(value.data.isEmpty())
        layer.showUploadPanel(value)
        // The instruction bar gets true on every emission, whatever the panel holds.
        layer.updateInstructionBarState(true)
    }
}
