/*
 * Applies each emitted image suggestion config to the upload panel and, when the config is
 * non-null, sends a selection event to the view model.
 */
package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import kotlinx.coroutines.flow.FlowCollector

internal class ImageSugConfigCollector(
    private val layer: ChatInputBarLayer,
    private val store: InputBarVModel,
) : FlowCollector<ImageSugConfig?> {
    override suspend fun emit(value: ImageSugConfig?) {
        layer.uploadPanel.updateSugConfig(value)
        if (value != null) {
            // The query and session id come from the current state value at emit time, not from
            // the emitted config.
            val query = store.imageSugVModel.stateFlow.value.query
            val sessionId = store.imageSugVModel.stateFlow.value.sessionId
            store.sendEvent(InputBarEvents.ImageSugSelected(query, sessionId, value))
        }
    }
}
