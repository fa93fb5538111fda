package com.bririlin.qc.net.task.session.model

import com.bririlin.qc.net.task.msg.model.QaMessageItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One session of the remote session list. [startTime] and [endTime] are in milliseconds; when the
 * server sends them only as ISO durations ([startTimeText], [endTimeText]) the task fills them in,
 * and it sets [uuid] to the user the list was asked for. [messages] holds the session's latest
 * messages, newest first; [status] 2 marks a session deleted on the server.
 */
@Serializable
data class SessionItem(
    @SerialName("biz_id")
    val bizId: String? = null,
    @SerialName("session_id")
    val sessionId: String? = null,
    val title: String? = null,
    val status: Int? = null,
    @SerialName("start_time")
    var startTime: Long? = null,
    @SerialName("start_time_text")
    val startTimeText: String? = null,
    @SerialName("end_time")
    var endTime: Long? = null,
    @SerialName("end_time_text")
    val endTimeText: String? = null,
    var uuid: String? = null,
    val messages: List<QaMessageItem>? = null,
)
