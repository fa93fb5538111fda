package com.bririlin.qc.net

import kotlinx.serialization.Serializable

/**
 * The error a chat stream reports in a service error event: the server's business code (e.g.
 * "EX008") and its message.
 */
@Serializable
data class QcRequestErrorDetail(
    val code: String? = null,
    val message: String? = null,
) {
    /** The business code, under the name the error handlers use. */
    val errorCode: String?
        get() = code
}
