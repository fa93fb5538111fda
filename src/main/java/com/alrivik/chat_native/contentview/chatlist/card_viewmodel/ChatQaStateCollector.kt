/*
 * Turns each emitted message into view-model UI state by parsing its metadata.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.MessageData2
import kotlinx.coroutines.flow.FlowCollector

class ChatQaStateCollector(
    private val model: RequestTextMessageViewModel
) : FlowCollector<MessageData2?> {
    override suspend fun emit(value: MessageData2?) {
        // A null message still updates the state, because null metadata goes to the parser.
        model.uiState.value = model.parseRequestResource(value?.metaData)
    }
}
