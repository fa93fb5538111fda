/*
 * Streams a reply card's widget updates: each update passes through the base status-bar handling,
 * is republished on a read-only state flow for observers, and moves the card to the complete
 * render state once the reply reports completion.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatReplyState
import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.chatlist.RenderState
import com.alrivik.chat_native.contentview.chatlist.StatusBarMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StreamingMessageViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel,
    metaData: ChatMessageContext,
    chatQA: ChatListViewModelContract
) : StatusBarMessageViewModel(scope, qaContainer, metaData, chatQA) {

    /**
     * Holds null until the first widget update arrives.
     */
    private val widgetState = MutableStateFlow<ChatReplyState?>(null)
    val widgetFlow: StateFlow<ChatReplyState?> = widgetState.asStateFlow()

    override fun updateMessageWidget(newMsgWidget: ChatReplyState, index: Int) {
        super.updateMessageWidget(newMsgWidget, index)
        widgetState.value = newMsgWidget
        // Completion is keyed on webRefText matching the COMPLETE status string; any other value
        // leaves the render state as it was.
        if (newMsgWidget.webRefText == MessageStatus.COMPLETE.status) {
            setRenderState(RenderState.COMPLETE)
        }
    }

}
