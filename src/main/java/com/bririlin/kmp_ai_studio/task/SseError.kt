package com.bririlin.kmp_ai_studio.task

/**
 * Why an AI studio generation failed: the error code (the HTTP or server code, "-1" for a network
 * or local failure) and the text for the user. Callers give the text as [msg], [errStr] or
 * [message]; [message] reads the one given.
 */
class SseError(
    val code: String? = "-1",
    val msg: String? = null,
    val errStr: String? = null,
    message: String? = null,
) {
    /** The failure text: the one given as message, msg or errStr. */
    val message: String? = message ?: msg ?: errStr

    override fun toString(): String = "SseError(code=$code, message=$message)"
}
