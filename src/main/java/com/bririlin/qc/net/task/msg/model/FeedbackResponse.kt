package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable

/**
 * The answer to sending feedback on an answer (like, dislike, cancel): the server's code (0 is
 * success), its message and data. [success] is set by the task once the answer decoded.
 */
@Serializable
data class FeedbackResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val msg: String? = null,
    val data: String? = null,
)
