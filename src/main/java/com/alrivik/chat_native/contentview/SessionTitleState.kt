package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.ChatContext

/** The title shown over a chat session: its wall title (null when it has none) and the chat it belongs to. */
data class SessionTitleState(
    val wallTitle: String?,
    val bizContext: ChatContext,
)
