package com.bririlin.qc.net.task.msg

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request that deletes question-and-answer records of a session by request id. */
@Serializable
data class DeleteBody(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("req_ids")
    val reqIds: List<String>,
)
