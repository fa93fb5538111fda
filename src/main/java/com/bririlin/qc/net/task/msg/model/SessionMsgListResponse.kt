package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The answer to listing a session's question-and-answer records: the server's code (0 is
 * success) and message, one page of records, and the HTTP headers of the answer (kept on the
 * client only).
 */
@Serializable
data class SessionMsgListResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: SessionMsgListResponseData? = null,
    @Transient
    var headers: Map<String, List<String>> = emptyMap(),
)
