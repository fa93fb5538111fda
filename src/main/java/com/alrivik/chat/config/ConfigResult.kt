/*
 * Outcome of a config load; configFrom defaults to CACHE when omitted.
 */
package com.alrivik.chat.config

data class ConfigResult(
    val success: Boolean,
    val config: ChatConfig? = null,
    val configFrom: ConfigFrom = ConfigFrom.CACHE
)
