package app.chat.model

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode

/**
 * The error of a chat request: its type, the low 32 bits of its error code, the service error code
 * (for service errors), the message and the server's detail.
 */
data class RequestError(
    val type: QcQARequestErrorType,
    val code: Int = 0,
    val serviceCode: QcQARequestServiceErrorCode? = null,
    val message: String? = null,
    val detail: ErrorPair? = null,
) {
    /** Whether the user cancelled the request. */
    val isUserCancel: Boolean
        get() = type == QcQARequestErrorType.USER_CANCEL

    /** The full error code as text, for the status fields of the traces. */
    val statusCode: String
        get() = getFullErrorCode().toString()

    /**
     * The error code for logs: bits 32–55 of the type's prefix in hex, then the service code's
     * suffix in decimal ("12_5"); no service code shows as "_0".
     */
    val errorCodeText: String
        get() = "${((type.errorPrefix and 0xffffff00000000) shr 32).toString(16)}" +
                "_${serviceCode?.errorSuffix ?: 0}"

    /**
     * The full error code: the type's prefix bits with the service code's suffix (or the code) in
     * the low 32 bits; the reverse of reading an error from its code.
     */
    fun getFullErrorCode(): Long {
        val low = serviceCode?.errorSuffix ?: code
        return type.errorPrefix or (low.toLong() and 0xFFFF_FFFFL)
    }
}
