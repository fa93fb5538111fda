/*
 * Tracks the latest widget message of a thinking message. Each widget update is passed to the
 * parent first, then published to a read-only flow, and rendering is marked complete once the
 * widget's text status equals the COMPLETE status.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatMessage
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.chatlist.RenderState
import com.alrivik.chat_native.contentview.chatlist.ThinkingMessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WidgetStateViewModel(
    scope: CoroutineScope,
    qaContainer: ChatQAContainerViewModel, metaData: ChatMessageContext, chatQA: ChatListViewModelContract
) : ThinkingMessageViewModel(
    scope,
    qaContainer,
    metaData,
    chatQA
) {

    /**
     * Holds null until the first widget update arrives.
     */
    private val widgetState = MutableStateFlow<ChatMessage?>(null)

    override fun updateMessageWidget(newMsgWidget: ChatMessage, index: Int) {
        super.updateMessageWidget(newMsgWidget, index)
        widgetState.value = newMsgWidget
        // Updates with any other text status leave the render state as it was.
        if (newMsgWidget.textStatus == MessageStatus.COMPLETE.status) {
            setRenderState(RenderState.COMPLETE)
        }
    }

    val widgetFlow: StateFlow<ChatMessage?> = widgetState.asStateFlow()
}
