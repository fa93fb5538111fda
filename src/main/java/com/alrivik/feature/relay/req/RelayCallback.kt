package com.alrivik.feature.relay.req

/**
 * Outcome of one relay server request: the parsed response on success, or an error code and
 * message. [isApiError] is true when the server answered with a non-zero code, false for a
 * network, decrypt or parse failure on this side.
 */
interface RelayCallback<T : BaseRespData> {
    fun onSuccess(responseData: T)

    fun onError(code: Int, msg: String?, isApiError: Boolean)
}
