/*
 * One leaf entry of the AI writing config; filtering keeps it only when chat_read is "1".
 */
package com.alrivik.chat_native.input.tools.aiwrite.model

import androidx.annotation.Keep

@Keep
data class Items(
    val chat_read: String?,
    val label: String?,
    val value: String?,
    var isEnableShowInQuery: String?
)
