package com.bririlin.kmp_ai_studio.http.data

/**
 * What the cameo request caches need of a reply: whether it succeeded and its payload. A cached
 * reply is reused only when it succeeded with data.
 */
interface CameoResponse<T> {
    val isSuccess: Boolean
    val data: T?
}
