package com.bririlin.qc.net.task.msg

import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ReportChatResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body that stores one finished question and answer in the session history: the biz, the
 * session, the request id, the question, the answer, the debug flag and the extra text.
 */
@Serializable
data class InsertHistoryRequestBody(
    @SerialName("biz_id")
    val bizId: String,
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("req_id")
    val reqId: String,
    val request: ChatRequest,
    val response: ReportChatResponse,
    @SerialName("debug_mode")
    val debugMode: Boolean = false,
    val extra: String? = null,
)
