package com.alrivik.chat_native

/**
 * The time settings of the chat topics: a topic ends when no message was sent for
 * [timeoutMillis] ms.
 */
class ChatNativeLongs(private val topicTimeoutMillis: Long) {
    fun timeoutMillis(): Long = topicTimeoutMillis
}
