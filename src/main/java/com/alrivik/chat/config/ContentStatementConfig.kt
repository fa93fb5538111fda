/*
 * Statement settings; by default disabled, with no text or color.
 */
package com.alrivik.chat.config

data class ContentStatementConfig(
    val enable: Boolean = false,
    val text: String? = null,
    val textColor: ChatColor? = null
)
