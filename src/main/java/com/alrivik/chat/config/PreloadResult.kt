package com.alrivik.chat.config

/** How loading an agent's resources went: successCount of totalCount resources loaded. */
data class PreloadResult(
    val success: Boolean,
    val message: String? = null,
    val config: ChatConfig? = null,
    val successCount: Int = 0,
    val totalCount: Int = 0,
)
