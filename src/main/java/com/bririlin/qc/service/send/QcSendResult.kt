package com.bririlin.qc.service.send

import app.qa.RequestError

/**
 * Nothing here ties errorCode to success, so each can be set independently.
 */
data class QcSendResult(
    val success: Boolean,
    val errorCode: RequestError?
)
