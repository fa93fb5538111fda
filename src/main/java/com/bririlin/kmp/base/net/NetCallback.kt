package com.bririlin.kmp.base.net

/**
 * Receives the outcome of a [NetClient] request as the status code, the body decoded as text and
 * the response headers (first value of each): onSuccess when a response arrived, onFailed when
 * none did, with the error text.
 */
interface NetCallback<T> {
    fun onSuccess(statusCode: Int, data: T, headers: Map<String, String>?)

    fun onFailed(statusCode: Int, error: String, headers: Map<String, String>?)
}

internal fun NetCallback<String>.asHttpCallback(): HttpCallback = HttpCallback { response ->
    val headers = response.headers.mapNotNull { (k, v) -> v.firstOrNull()?.let { k to it } }.toMap()
    val error = response.error
    if (error != null) {
        onFailed(response.httpCode, error.message ?: "", headers)
    } else {
        onSuccess(response.httpCode, response.jsonData ?: "", headers)
    }
}
