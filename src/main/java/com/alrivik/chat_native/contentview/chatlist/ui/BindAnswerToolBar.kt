/*
 * Collects the view model's toolbar state flow through FlowCollectHelper into an
 * AnswerToolbarCollector, which shows or removes the shell's bottom toolbar.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel

suspend fun bindAnswerToolBar(shell: MessageCardEmbedShell, viewModel: BaseChatMessageViewModel) {
    FlowCollectHelper.collectFlow(
        viewModel.toolbar.state,
        AnswerToolbarCollector(shell, viewModel)
    )
}
