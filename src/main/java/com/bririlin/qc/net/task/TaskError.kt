package com.bririlin.qc.net.task

/**
 * The failure of a request task: the HTTP status or server code, the message the server sent (or
 * the text of the exception) and the exception itself, when one caused it.
 */
data class TaskError(
    val code: Int,
    val msg: String? = null,
    val cause: Throwable? = null,
) {
    /** The same text as [msg]. */
    val message: String?
        get() = msg

    /** The same code as [code], under the name some tasks read. */
    val value: Int
        get() = code

    /** The same text as [msg], under the name some tasks read. */
    val description: String?
        get() = msg
}
