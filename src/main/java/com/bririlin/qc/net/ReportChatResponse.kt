package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An answer as the client reports it to the history record service, shaped like a chat answer
 * frame: its communication block, the code and message, the request it answers and its messages.
 */
@Serializable
data class ReportChatResponse(
    val communication: ChatCommunication? = null,
    val code: Int = 0,
    val message: String? = null,
    @SerialName("req_id")
    val requestId: String? = null,
    val data: ReportChatResponseData? = null,
)
