package com.alrivik.chat_native.input.model

/**
 * How often a tool of the chat tool bar was clicked ([count], weighted) and when last
 * ([timestamp], elapsed realtime), stored as JSON under the tool's [key].
 */
data class ClickCount(
    var key: String? = null,
    var count: Int = 0,
    var timestamp: Long = 0L
)
