package com.alrivik.chat_native.config

import com.alrivik.chat.config.ResInfo

/** How an agent introduces itself when a chat opens: its icon, when it has one. */
data class SettingsConfig(val icon: ResInfo? = null)
