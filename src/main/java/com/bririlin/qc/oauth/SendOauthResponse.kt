package com.bririlin.qc.oauth

import kotlinx.serialization.Serializable

/**
 * The answer to an auth-code exchange: the server's code (0 is success) and message. [success] is
 * set by [SendOauthTask] once it has judged the answer.
 */
@Serializable
internal data class SendOauthResponse(
    var success: Boolean? = false,
    val code: Int? = null,
    val msg: String? = null,
)
