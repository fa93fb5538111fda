package com.alrivik.chat.delegate

/** Where the chat shows what a function gives: in the message, in a panel, or on its own page. */
enum class DisplayMode {
    INLINE,
    PANEL,
    PAGE
}
