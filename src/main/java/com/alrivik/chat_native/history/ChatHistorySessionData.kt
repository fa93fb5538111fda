package com.alrivik.chat_native.history

import app.chat.model.Session2

/**
 * One session row of the chat history list: its title, id, whether it is the open session, its
 * unread count, the preview text, the day label and the session it was built from. All fields
 * have defaults so the cold-start copy can be read back from JSON.
 */
data class ChatHistorySessionData(
    var title: String? = null,
    var sessionId: String? = null,
    var isSelected: Boolean = false,
    var unreadCount: Long = 0L,
    var chatContent: String? = null,
    var chatTime: String? = null,
    var originData: Session2? = null
)
