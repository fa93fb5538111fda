package com.alrivik.chat.config

/** What the chat page puts into the title bar: a title and subtitle, or nothing when hidden. */
data class TitleContentConfig(
    val title: String? = null,
    val subtitle: String? = null,
    val hide: Boolean = false,
)
