package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request that removes a session's resources: the session they belong to. */
@Serializable
data class MarkdownConfig(
    @SerialName("session_id")
    val sessionId: String,
)
