package com.alrivik.chat.component

/**
 * An agent's own handling of chat actions: the page address that handles them and the actions it
 * takes over.
 */
data class ChatActionDelegate(
    val url: String? = null,
    val actions: List<String> = emptyList(),
)
