/*
 * Logs every typewriter state change under the MarkDownMessageViewModel tag and tells the model
 * when markdown typing completes.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat.trace.TraceLogger
import kotlinx.coroutines.flow.FlowCollector

class TypewriterStateCollector(
    private val model: MarkDownMessageViewModel
) : FlowCollector<WriterState> {
    override suspend fun emit(value: WriterState) {
        TraceLogger.log(
            "MarkDownMessageViewModel",
            "typewriterState changed: $value"
        )
        // Only COMPLETE triggers the callback; other states are just logged.
        if (value == WriterState.COMPLETE) {
            model.onMarkdownTypewriterComplete()
        }
    }
}
