package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to checking the local sessions against the server: the server's code and message
 * and the state of each session asked about. [success] is set by the task.
 */
@Serializable
data class CheckSessionResponse(
    val code: Int = 0,
    @SerialName("msg")
    val errMsg: String? = null,
    var success: Boolean? = null,
    val data: CheckSessionData? = null,
)
