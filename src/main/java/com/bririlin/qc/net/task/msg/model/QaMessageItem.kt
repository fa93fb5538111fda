package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One question-and-answer record of a session as the server lists it: the request it belongs to,
 * its message id (which orders the records in time) and the state the request ended in.
 */
@Serializable
data class QaMessageItem(
    @SerialName("req_id")
    val requestId: String? = null,
    @SerialName("message_id")
    val messageId: String? = null,
    val status: String? = null,
)
