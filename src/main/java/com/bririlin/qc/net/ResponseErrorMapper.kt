/*
 * Turns an internal request error's numeric code into a RequestError. Code 8 is an HTTP error,
 * codes 2 to 6 are service errors with matching service codes, 9 is a user cancel, and any other
 * code is unknown.
 */
package com.bririlin.qc.net

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import app.chat.model.ErrorPair
import app.chat.model.RequestError

internal fun QcRequestErrorInner.toRequestError(): RequestError {
    // Copies the service error's code and message into a pair, or stays null without one; the HTTP
    // branch does not attach it.
    val detail = serviceError?.run { ErrorPair(code, message) }

    // Known codes use rawData as the message, empty when null; other codes give "code:rawData",
    // for example code 7 with null rawData gives "7:null".
    return when(code) {
        8 -> RequestError(
            type = QcQARequestErrorType.HTTP_ERROR, message = rawData.orEmpty()
        )

        2 -> RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR_AUDIT,
            message = rawData.orEmpty(),
            detail = detail
        )

        3 -> RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR_SECURITY,
            message = rawData.orEmpty(),
            detail = detail
        )

        5 -> RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR_EXCEPTION,
            message = rawData.orEmpty(),
            detail = detail
        )

        4 -> RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR_NETWORK,
            message = rawData.orEmpty(),
            detail = detail
        )

        6 -> RequestError(
            type = QcQARequestErrorType.SERVICE_ERROR,
            serviceCode = QcQARequestServiceErrorCode.ERROR,
            message = rawData.orEmpty(),
            detail = detail
        )

        9 -> RequestError(
            type = QcQARequestErrorType.USER_CANCEL,
            message = rawData.orEmpty(),
            detail = detail
        )

        else -> RequestError(
            type = QcQARequestErrorType.UNKNOWN_ERROR,
            message = "$code:$rawData",
            detail = detail
        )
    }
}
