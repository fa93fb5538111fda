/*
 * Suspends while collecting the model's message UI state flow and passes every emission, without
 * de-duplication, to an AnswerLoadingStatusCollector.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2

internal suspend fun bindAnswerLoadingStatus(
    model: BaseChatMessageViewModel<out MessageData2>,
    shell: MessageCardEmbedShell
) {
    model.msgUiStateFlow.collect(AnswerLoadingStatusCollector(shell, model))
}
