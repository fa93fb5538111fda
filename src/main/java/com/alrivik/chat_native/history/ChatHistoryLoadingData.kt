package com.alrivik.chat_native.history

/** The row at the end of the chat history while a page loads, or after it failed to load. */
data class ChatHistoryLoadingData(private val loadFailed: Boolean = false) {
    fun isLoadFailed(): Boolean = loadFailed
}
