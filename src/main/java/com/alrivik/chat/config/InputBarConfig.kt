package com.alrivik.chat.config

import com.alrivik.chat_native.input.TextInputState

/**
 * How the input bar of an agent looks and acts: its colour for day, night and immersive pages, the
 * input mode it starts in when the user has none stored, and whether sending puts it back into
 * normal (text) input.
 */
data class InputBarConfig(
    val chatColor: ChatColor? = null,
    val defaultInputState: TextInputState? = null,
    val resetInputOnSending: Boolean = false,
)
