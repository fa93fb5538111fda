/*
 * Holds an enable flag, on by default, and an optional asrBizId.
 */
package com.alrivik.chat.config

data class ASRConfig(
    val enable: Boolean = true,
    val asrBizId: String? = null,
)
