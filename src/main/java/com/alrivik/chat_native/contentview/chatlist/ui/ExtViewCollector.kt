/*
 * Hands each ext view state, together with the view model, to the shell's buildExtView;
 * ChatExtBinder feeds it states whose factory may be nulled.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatExtViewState
import kotlinx.coroutines.flow.FlowCollector

internal class ExtViewCollector(
    private val shell: MessageCardEmbedShell,
    private val model: BaseChatMessageViewModel
) : FlowCollector<ChatExtViewState> {

    override suspend fun emit(value: ChatExtViewState) {
        shell.buildExtView(model, value)
    }
}
