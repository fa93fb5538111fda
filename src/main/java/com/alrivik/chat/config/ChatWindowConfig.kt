package com.alrivik.chat.config

/** A language the chat window offers: its code and the name shown for it. */
data class ChatWindowConfig(val code: String, val name: String)
