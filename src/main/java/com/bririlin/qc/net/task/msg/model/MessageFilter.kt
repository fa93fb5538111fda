package com.bririlin.qc.net.task.msg.model

import com.bririlin.qc.net.ChatMessage
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One question-and-answer record of a session's message list as the server keeps it: the id of
 * the QA, its message id (which orders the records in time), when it was made and last changed,
 * and the answer's messages. The times come in milliseconds ([createAt], [updateAt]) or only as
 * ISO strings ([createTime], [updateTime]), from which the task fills the milliseconds in.
 */
@Serializable
data class MessageFilter(
    @SerialName("qa_id")
    val qaId: String = "",
    /** The request id, for records (such as the local cards) that carry it in place of a QA id. */
    @SerialName("req_id")
    val reqId: String? = null,
    @SerialName("message_id")
    val messageId: String? = null,
    @SerialName("create_at")
    var createAt: Long? = null,
    @SerialName("create_time")
    val createTime: String? = null,
    @SerialName("update_at")
    var updateAt: Long? = null,
    @SerialName("update_time")
    val updateTime: String? = null,
    @SerialName("request_timestamp")
    val requestTimestamp: Long? = null,
    @SerialName("request_messages")
    val requestMessages: List<ChatMessage?>? = null,
    @SerialName("response_messages")
    val responseMessages: List<ChatMessage?>? = null,
)
