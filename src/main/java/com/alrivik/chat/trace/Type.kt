package com.alrivik.chat.trace

/** What a trace follows: a business flow of the chat, or a single request. */
enum class Type {
    BIZ,
    REQUEST
}
