package com.alrivik.chat.config

/** What a page asks the configuration providers to switch to (from [AgentUpdateRequest]). */
data class ConfigQuery(
    val configId: String,
    val bizData: String,
    val force: Boolean,
)
