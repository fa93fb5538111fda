package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request that renames a session: the session, its biz and the new title. */
@Serializable
data class ModifySessionTitleRequest(
    @SerialName("biz_id")
    val bizId: String,
    @SerialName("session_id")
    val sessionId: String,
    val title: String,
)
