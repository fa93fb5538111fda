package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of a session's question-and-answer records, newest first, and whether more follow. */
@Serializable
data class MsgListData(
    val items: List<QaMessageItem>? = null,
    @SerialName("has_more")
    val hasMore: Boolean? = null,
)
