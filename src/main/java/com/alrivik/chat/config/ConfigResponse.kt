package com.alrivik.chat.config

/** What a configuration provider answered: the configuration, or null when it has none. */
data class ConfigResponse(val config: ChatConfig? = null)
