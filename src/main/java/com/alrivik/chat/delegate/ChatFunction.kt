package com.alrivik.chat.delegate

/** A function the chat page asks the native side to run: its name and its parameters. */
data class ChatFunction(
    val name: String,
    val params: Map<String, String> = emptyMap(),
)
