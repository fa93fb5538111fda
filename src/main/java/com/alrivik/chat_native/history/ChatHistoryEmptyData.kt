package com.alrivik.chat_native.history

/** The row shown when the chat history has no session. */
class ChatHistoryEmptyData {
    override fun equals(other: Any?): Boolean = other is ChatHistoryEmptyData
    override fun hashCode(): Int = ChatHistoryEmptyData::class.hashCode()
}
