/*
 * Plain data holder for one HTTP result: status code, raw body bytes, headers and an optional
 * error.
 */
package com.bririlin.kmp.base.net

/**
 * @Description: http 响应
 */
data class HttpResponse(
    val httpCode: Int,
    val data: ByteArray?,
    val headers: Map<String, List<String>> = mutableMapOf(),
    val error: Throwable? = null
) {
    /**
     * Decodes the body bytes as UTF-8 on every read; null when there is no body.
     */
    val jsonData: String?
        get() = data?.decodeToString()
}
