package com.alrivik.feature.relay.req

/**
 * A failed relay server request as an exception: the error code and message a [RelayCallback]
 * got, and whether the server answered with an error ([bizError]) rather than the request failing
 * on the way.
 */
class HttpRequestException(
    val errorCode: Int,
    val errorMsg: String?,
    val bizError: Boolean
) : Exception("[$errorCode] $errorMsg")
