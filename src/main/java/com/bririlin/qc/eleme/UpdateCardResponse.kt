package com.bririlin.qc.eleme

import kotlinx.serialization.Serializable

/**
 * The answer to an eleme card update: the server's code and message, the request it answers, and
 * [success], set by the task (code 0).
 */
@Serializable
data class UpdateCardResponse(
    val code: Int? = null,
    val msg: String? = null,
    var requestId: String? = null,
    var success: Boolean = false,
)
