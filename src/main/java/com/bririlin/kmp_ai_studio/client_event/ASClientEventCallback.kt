package com.bririlin.kmp_ai_studio.client_event

/**
 * Result of a client event report: whether it succeeded, the decoded response (null on failure)
 * and the error code and message.
 */
interface ASClientEventCallback<T> {
    fun onCallback(isSuccess: Boolean, data: T?, errorCode: Int?, errorMessage: String?)
}
