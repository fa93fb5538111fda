package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request for a session's topic list: the biz, the session, the category and the page size. */
@Serializable
data class TopicListRequest(
    @SerialName("biz_id")
    val bizId: String,
    @SerialName("biz_name")
    val bizName: String? = null,
    @SerialName("session_id")
    val sessionId: String,
    val category: String? = null,
    @SerialName("page_size")
    val pageSize: Int,
)
