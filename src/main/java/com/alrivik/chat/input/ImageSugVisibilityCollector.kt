/*
 * Shows or hides the upload panel's image suggestion view to match each emitted Boolean.
 */
package com.alrivik.chat.input

import kotlinx.coroutines.flow.FlowCollector

internal class ImageSugVisibilityCollector(
    private val layer: ChatInputBarLayer,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        layer.uploadPanel.imageSugView.setVisible(value)
    }
}
