package com.alrivik.chat_native.contentview.chatlist

/**
 * Subclasses reach their message through messageVM, fixed at construction.
 */
abstract class ChatMessageDelegate(
    protected val messageVM: BaseChatMessageViewModel
)
