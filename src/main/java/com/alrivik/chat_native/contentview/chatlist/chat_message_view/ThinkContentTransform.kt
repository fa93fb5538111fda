package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WriterState

/**
 * Pairs the think text with the writer state, as [ThinkContentCollector] reads them.
 */
class ThinkContentTransform : suspend (String?, WriterState) -> Pair<String?, WriterState> {
    override suspend fun invoke(content: String?, state: WriterState): Pair<String?, WriterState> {
        return Pair(content, state)
    }
}
