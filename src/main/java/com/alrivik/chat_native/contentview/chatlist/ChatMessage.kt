package com.alrivik.chat_native.contentview.chatlist

/**
 * The state of one streamed answer message (status, content, status bar data, ...): the same as
 * [ChatReplyState], which the bar controllers that override the message updates take.
 */
typealias ChatMessage = ChatReplyState
