/*
 * Merges the card ext state with the selected QA container and passes each merged state to
 * ExtViewCollector, which rebuilds the shell's ext view.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatExtViewState
import kotlinx.coroutines.flow.combine

internal class ChatExtBinder(
    private val shell: MessageCardEmbedShell,
    private val viewModel: BaseChatMessageViewModel
) {

    suspend fun bind() {
        // Only the selected QA container keeps its ext view factory
        val combine = viewModel.cardStateFlow.combine(viewModel.interestVModel.selectedChatQAFlow) { extState, qaContainer ->
            val currentItemState = viewModel.chatSessionVModel.currentItemState.value
            if (currentItemState?.isLastItemSelected == true) {
                if (qaContainer != viewModel.qaContainer) {
                    extState.copy(factory = null)
                } else {
                    extState
                }
            } else {
                extState.copy(factory = null)
            }
        }
        FlowCollectHelper.collect(combine, ExtViewCollector(shell, viewModel))
    }
}
