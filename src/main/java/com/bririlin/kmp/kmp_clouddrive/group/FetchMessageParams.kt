/*
 * Serializable request parameters naming one conversation and its message types, under snake_case
 * JSON keys.
 */
package com.bririlin.kmp.kmp_clouddrive.group

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FetchMessageParams(
    @SerialName("conversation_id")
    val conversationId: String,
    @SerialName("message_types")
    val messageTypes: List<String>,
)
