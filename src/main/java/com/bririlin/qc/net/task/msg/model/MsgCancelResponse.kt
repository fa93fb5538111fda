package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable

/**
 * The answer to cancelling a request's answer: the server's status (0 is success), its code and
 * message. [success] is set by the task once the answer decoded.
 */
@Serializable
data class MsgCancelResponse(
    var success: Boolean = false,
    val status: Int? = null,
    val code: String? = null,
    val message: String? = null,
)
