/*
 * Holds an on/off flag, enabled by default, and an optional asrBizId.
 */
package com.alrivik.chat_native.config

data class ASRConfig(
    val enable: Boolean = true,
    val asrBizId: String? = null
)
