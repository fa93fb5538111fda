/*
 * Forwards each edit controller state from the request view model to the shell, and bind suspends
 * while that collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

internal class EditStateBinder(
    private val shell: MessageCardEmbedShell,
    private val viewModel: BaseChatMessageViewModel
) {

    suspend fun bind() {
        viewModel.requestVModel.editController.state
            .collect(EditStateCollector(shell))
    }
}
