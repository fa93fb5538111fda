package com.alrivik.chat.config

/** What a configuration provider answered: the configuration, or null when it has none. */
data class ConfigResponse(
    val config: ChatConfig? = null,
    val configFrom: ConfigFrom = ConfigFrom.CACHE,
    /** What else the provider hands over, e.g. "with_user_data" and "user_data". */
    val extras: Map<String, Any?> = emptyMap(),
)
