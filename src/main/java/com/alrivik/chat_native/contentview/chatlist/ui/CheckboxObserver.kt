/*
 * Forwards each value of the view model's checkbox flow to a CheckboxCollector for the shell,
 * suspending while collection runs.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

internal class CheckboxObserver(
    private val viewModel: BaseChatMessageViewModel,
    private val shell: MessageCardEmbedShell
) {
    suspend fun observe() {
        viewModel.qaContainer.checkboxFlow().collect(CheckboxCollector(shell))
    }
}
