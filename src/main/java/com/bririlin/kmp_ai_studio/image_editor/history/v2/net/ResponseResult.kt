package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

/**
 * The reply of an editor history request: the server [code] (0 is success, -1 a client-side
 * failure), its message, the channel id of the request and the [data] it returned.
 */
data class ResponseResult<T>(
    val code: Int,
    val msg: String?,
    val chid: String?,
    val data: T?,
) {
    val isSuccess: Boolean get() = code == 0
}
