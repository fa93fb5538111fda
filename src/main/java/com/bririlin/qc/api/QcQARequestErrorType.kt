package com.bririlin.qc.api

/**
 * The kind of failure of a QA request. Each kind owns one bit above the low 32 bits of a full
 * error code ([errorPrefix]); the low 32 bits hold the service code or the raw code, so a full
 * code can be read back into its kind by testing the prefix bits.
 */
enum class QcQARequestErrorType(val errorPrefix: Long) {
    /** The transport failed: no answer, a bad HTTP status or a broken stream. */
    HTTP_ERROR(0x1_0000_0000L),

    /** The server answered with an error; the service code tells which. */
    SERVICE_ERROR(0x2_0000_0000L),

    /** The request failed before it was sent, e.g. while its files were uploaded. */
    PREPARE_ERROR(0x4_0000_0000L),

    /** The user stopped the request. */
    USER_CANCEL(0x8_0000_0000L),

    /** Any other failure. */
    UNKNOWN_ERROR(0x10_0000_0000L);

    /** The kind as text, for the error fields of the send traces. */
    val type: String
        get() = name
}
