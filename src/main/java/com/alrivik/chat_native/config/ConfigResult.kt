/*
 * Pairs a success flag with an optional AgentConfig and its source, which defaults to
 * ConfigFrom.CACHE.
 */
package com.alrivik.chat_native.config

data class ConfigResult(
    val success: Boolean,
    val config: AgentConfig? = null,
    val configFrom: ConfigFrom = ConfigFrom.CACHE
)
