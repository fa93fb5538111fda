/*
 * Suspends while collecting the model's render-state flow, and forwards each change of render
 * state to an AnswerLoadingCollector for the shell.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun bindAnswerLoading(
    model: BaseChatMessageViewModel<out MessageData2>,
    shell: MessageCardEmbedShell
) {
    // Emissions are compared only by renderState, so other fields changing alone do not reach the
    // collector.
    model.renderStateFlow.distinctUntilChanged { old, new -> old.renderState == new.renderState }
        .collect(AnswerLoadingCollector(shell))
}
