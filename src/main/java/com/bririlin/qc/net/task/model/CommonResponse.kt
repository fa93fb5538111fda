package com.bririlin.qc.net.task.model

import kotlinx.serialization.Serializable

/**
 * The plain answer of a request that returns no data: the server's code (0 is success) and
 * message. [success] is set by the task once it has judged the answer.
 */
@Serializable
data class CommonResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val msg: String? = null,
)
