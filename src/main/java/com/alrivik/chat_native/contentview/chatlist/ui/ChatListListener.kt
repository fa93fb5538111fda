package com.alrivik.chat_native.contentview.chatlist.ui

import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel

/** Told when the messages of a chat round change, so the list can update its items. */
interface ChatListListener {
    /** An answer [model] was added to [container] at [position] among its messages. */
    fun onAnswerAdded(position: Int, container: ChatQAContainerViewModel, model: BaseChatMessageViewModel)

    /** The answer at [position] of [container] was replaced by [model]. */
    fun onAnswerReplaced(position: Int, container: ChatQAContainerViewModel, model: BaseChatMessageViewModel)

    /** The messages of [container] are now [models]. */
    fun onModelsChanged(container: ChatQAContainerViewModel, models: List<BaseChatMessageViewModel>)
}
