package com.bririlin.qc.service.aitrack

import com.bririlin.qc.net.ChatCommunication
import com.bririlin.qc.net.ChatData
import kotlinx.serialization.Serializable

/**
 * The answer to the AI track subscription request (AiTrackSubscriptionTask): the tracked answer's
 * [chatData] and [communication], the server's [status] (0 is success, -1 when no answer came),
 * and the [code] and [message] of a failed request.
 */
@Serializable
data class ErrorHandler(
    val chatData: ChatData? = null,
    val communication: ChatCommunication? = null,
    val status: Int = -1,
    val code: Int = 0,
    val message: String? = null,
)
