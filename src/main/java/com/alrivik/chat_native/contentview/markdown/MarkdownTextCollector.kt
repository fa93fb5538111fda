/*
 * Passes each new markdown string to the handler's metadata parser. It uses the main thread only
 * for a finished message's first string while cards are still pending.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class MarkdownTextCollector(
    private val handler: QuarkCustomBlockHandler,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value == null) return
        val isFinish = handler.messageViewModel.contentStateFlow.value.let {
            // renderTagA is null only before the first non-null string arrives, so only that first
            // string can take the main-thread path.
            it?.contentStatus == MessageStatus.COMPLETE.status &&
                handler.renderTagA == null &&
                handler.hasPendingCards()
        }
        // The hash is recorded before parsing. renderTagB copies it once parseMetaDataSuspend
        // returns.
        handler.renderTagA = value.hashCode()
        withContext(if (isFinish) Dispatchers.Main.immediate else Dispatchers.Default) {
            handler.parseMetaDataSuspend(value, isFinish)
            handler.renderTagB = handler.renderTagA
        }
    }

}
