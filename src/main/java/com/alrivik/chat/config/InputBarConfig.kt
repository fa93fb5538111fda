package com.alrivik.chat.config

/** How the input bar of an agent looks: its colour for day, night and immersive pages. */
data class InputBarConfig(val chatColor: ChatColor? = null)
