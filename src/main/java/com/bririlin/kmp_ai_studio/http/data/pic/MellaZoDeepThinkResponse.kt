package com.bririlin.kmp_ai_studio.http.data.pic

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One event of the prompt polishing ("deep think") stream. data.status is 0 while polishing,
 * 1 when done (the polished prompt is the first message's content, else query), 3 when the
 * prompt failed the safety check; anything else is a failure.
 */
@Serializable
data class MellaZoDeepThinkResponse(
    val code: Int = -1,
    val msg: String? = null,
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val status: Int? = null,
        @SerialName("deep_thinking_id")
        val deepThinkingId: String? = null,
        val query: String? = null,
        val messages: List<Message>? = null,
    )

    @Serializable
    data class Message(
        val role: String? = null,
        val content: String? = null,
    )
}
