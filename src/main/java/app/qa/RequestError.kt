/*
 * Describes a failed QA request by its error type, an optional code, service code, message and
 * cause. It derives a numeric and a text error code from the type prefix and the service suffix.
 */
package app.qa

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode

data class RequestError(
    val type: QcQARequestErrorType,
    val code: Int = 0,
    val serviceCode: QcQARequestServiceErrorCode? = null,
    val message: String? = null,
    val cause: app.chat.model.ErrorPair? = null
) {
    val isUserCancelled: Boolean
        get() = type == QcQARequestErrorType.USER_CANCEL

    // Error code: the type's prefix combined with the service error suffix
    val errorCode: Long
        get() = type.errorPrefix or (serviceCode?.errorSuffix?.toLong() ?: 0L)
    /**
     * Takes bits 32 to 55 of the type prefix as lowercase hex, then an underscore and the service
     * suffix, or 0 when serviceCode is null.
     */
    val errorCodeText: String
        get() = "${((type.errorPrefix and 0xffffff00000000) shr 32).toString(16)}" +
                "_${serviceCode?.errorSuffix ?: 0}"

    override fun toString(): String {
        return "RequestError(type=$type, serviceCode=$serviceCode, msg='$message' code=${errorCode})"
    }
}
