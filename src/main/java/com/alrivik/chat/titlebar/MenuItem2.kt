package com.alrivik.chat.titlebar

/**
 * An entry of the title bar menu: the function it triggers (type), its text (defaultText when the
 * page gives none), and its icon, with an own icon for the night theme when there is one.
 */
data class MenuItem2(
    val type: String,
    val text: String,
    val defaultText: String = text,
    val icon: String? = null,
    val nightIcon: String? = null,
)
