/*
 * Mirrors each toolbar state onto a message card shell: the bottom toolbar is shown only when the
 * state is both enabled and shown.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ToolbarState
import kotlinx.coroutines.flow.FlowCollector

class AnswerToolbarCollector(
    private val shell: MessageCardEmbedShell,
    private val model: BaseChatMessageViewModel,
) : FlowCollector<ToolbarState> {
    override suspend fun emit(value: ToolbarState) {
        // Either flag false removes the toolbar, even if the other is true.
        if (value.enable && value.show) {
            shell.showBottomToolbar(value.support, model)
        } else {
            shell.removeBottomToolbar()
        }
    }
}
