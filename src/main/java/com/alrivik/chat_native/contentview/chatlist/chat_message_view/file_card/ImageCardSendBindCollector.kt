/*
 * Collects the view model's message state flow into a StateCollector that updates the image send
 * card, skipping any emission whose qaState equals the previous one, so UI updates run only when
 * the QA state changes.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ImageCardSendBindCollector(
    private val viewModel: FileCardSendChatMessageViewModel,
    private val view: ImageCardSendChatMessageView
) {
    /**
     * Suspends until the flow completes or the calling coroutine is cancelled; one StateCollector
     * instance receives every emission.
     */
    suspend fun collectRenderState() {
        viewModel.messageStateFlow
            .distinctUntilChanged { previous, current -> isSameState(previous, current) }
            .collect(StateCollector(viewModel, view))
    }

    companion object {
        private fun isSameState(previous: MessageState, current: MessageState): Boolean {
            return previous.qaState == current.qaState
        }
    }
}
