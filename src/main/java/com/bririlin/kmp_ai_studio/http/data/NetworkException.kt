package com.bririlin.kmp_ai_studio.http.data

/**
 * A request that reached the server but came back with an HTTP status other than 200.
 * code keeps that status (e.g. 503) so callers can tell it from transport or parse failures.
 */
class NetworkException(
    val code: Int,
    message: String?,
) : Exception(message)
