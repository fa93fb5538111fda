package com.bririlin.qc.api

/**
 * The error a server reports for a QA request of type [QcQARequestErrorType.SERVICE_ERROR].
 * [errorSuffix] is the low 32 bits of the full error code and matches the error code of the
 * server's stream message.
 */
enum class QcQARequestServiceErrorCode(val errorSuffix: Int) {
    /** The content did not pass the audit. */
    ERROR_AUDIT(2),

    /** The request was refused for security reasons. */
    ERROR_SECURITY(3),

    /** The server's own network call failed. */
    ERROR_NETWORK(4),

    /** The server ran into an exception. */
    ERROR_EXCEPTION(5),

    /** Any other server error. */
    ERROR(6);

    /** The server's error code as text, for the error fields of the send traces. */
    val code: String
        get() = errorSuffix.toString()
}
