package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/**
 * The answer to clearing a session's unread count: the server's code (0 is success) and message.
 * [success] is set by the task once it has judged the answer.
 */
@Serializable
data class ClearUnreadResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val msg: String? = null,
)
