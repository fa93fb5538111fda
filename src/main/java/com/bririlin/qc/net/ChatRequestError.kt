package com.bririlin.qc.net

/**
 * The key of a chat request error that a handler can take over: the error's code and the
 * business code the server sent with it (trimmed, "" when none), e.g. (5, "EX008") for a session
 * the server no longer knows.
 */
data class ChatRequestError(
    val code: Int,
    val bizCode: String,
)
