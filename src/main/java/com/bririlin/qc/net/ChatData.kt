/*
 * Serializable chat payload; absent status decodes as empty, absent messages as an empty list.
 */
package com.bririlin.qc.net

import kotlinx.serialization.Serializable

@Serializable
data class ChatData(
    val status: String? = "",
    val messages: List<ChatMessage>? = emptyList(),
    val tracer: Tracer? = null,
)
