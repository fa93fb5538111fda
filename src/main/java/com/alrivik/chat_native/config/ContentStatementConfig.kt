/*
 * Holds an optional text and ChatColor, both null by default, behind a flag that defaults to
 * disabled.
 */
package com.alrivik.chat_native.config

import com.alrivik.chat.config.ChatColor

data class ContentStatementConfig(
    val enable: Boolean = false,
    val text: String? = null,
    val textColor: ChatColor? = null
)
