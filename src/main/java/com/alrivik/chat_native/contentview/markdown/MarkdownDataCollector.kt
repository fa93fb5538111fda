/*
 * Parses each non-null markdown string through the handler and then applies the handler's parsed
 * data, recording the string's hash beforehand.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class MarkdownDataCollector(
    private val handler: QuarkCustomBlockHandler,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (value == null) return
        val msg = handler.cardViewModel.chatAnswerState.value
        val isAnimationComplete = msg?.contentStatus == MessageStatus.COMPLETE.status
        val isFirstParse = handler.lastParsedData() == null
        val isDeepThinking = handler.isDeepThinkEnabled()
        // The main thread is used only for the first parse of a completed deep-think answer. A
        // later completed emission, with parsed data already present, goes to IO.
        val useMainDispatcher = isAnimationComplete && isFirstParse && isDeepThinking
        handler.lastHash = value.hashCode()
        withContext(if (useMainDispatcher) Dispatchers.Main.immediate else Dispatchers.IO) {
            handler.handleMarkdown(value, useMainDispatcher)
            // `lastParsedData` is read again after `handleMarkdown`, not reused from before the
            // call.
            handler.applyParsedData(handler.lastParsedData())
        }
    }
}
