package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/**
 * The answer to deleting several sessions at once: the server's code (0 is success) and message.
 * [success] is set by the task once the HTTP status was 200.
 */
@Serializable
data class DeleteBatchSessionResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val msg: String? = null,
)
