/*
 * Pairs a success flag with a nullable RequestError code.
 */
package com.bririlin.qc.service.send

import app.chat.model.RequestError

data class QcSendResult(
    val success: Boolean,
    val errorCode: RequestError?
)
