/*
 * Builds a non-interactive chat list entry whose id is derived from the record's time, and marks
 * itself fully rendered as soon as it is constructed.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.RenderState
import kotlinx.coroutines.CoroutineScope
import timeutil.TimeIdGenerator

class TimestampChatViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, metaData: ChatMessageContext, chatQA: ChatListViewModelContract) : BaseChatMessageViewModel(scope, qaContainer, metaData, chatQA) {

    private val messageId: String

    init {
        // Uses the record's own times first and falls back to the current time.
        val base = chatQA.data.serviceUpdateTimestamp ?: chatQA.data.serviceCreateTimestamp ?: System.currentTimeMillis()
        // The generator is built with the current time and given a one-element list holding the
        // chosen base time, so the first result is this entry's id.
        messageId = TimeIdGenerator(System.currentTimeMillis()).generate(listOf(base)).first()
        // Set during construction, so the entry counts as complete before anything observes it.
        setRenderState(RenderState.COMPLETE)
    }

    override fun isInteractive() = false

    fun getMessageId() = messageId

    /**
     * Always false for this entry.
     */
    override fun isNotError() = false
}
