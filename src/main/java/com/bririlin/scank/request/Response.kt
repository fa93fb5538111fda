package com.bririlin.scank.request

import kotlinx.serialization.Serializable

/**
 * The reply of a scan-kit server API: the server's result code (0 is success; null when the body
 * carried none), its message and the payload, plus where the reply came from ("remote" or
 * "cache") and the channel id of the API that produced it.
 */
@Serializable
data class Response<T>(
    val code: Int? = null,
    val message: String? = null,
    val data: T? = null,
    var source: String? = null,
    var chid: String? = null,
) {
    /** The result code for Java callers; -1 when the reply carried none. */
    fun getResponseCode(): Int = code ?: -1
}
