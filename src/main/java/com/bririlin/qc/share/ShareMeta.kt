package com.bririlin.qc.share

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What is shared from a chat: the session and the question-and-answer requests in it that the
 * share shows, in order.
 */
@Serializable
data class ShareMeta(
    @SerialName("session_id")
    val sessionId: String,
    val messages: List<Message> = emptyList(),
) {
    /** One shared question-and-answer, named by its request id. */
    @Serializable
    data class Message(
        @SerialName("req_id")
        val reqId: String,
    )
}
