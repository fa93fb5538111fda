package com.bririlin.qc.net

import app.chat.model.ClientConfig

/**
 * What an error handler of a chat request needs to take the error over: the client's
 * configuration, the business the request belongs to, the request itself and the error it failed
 * with (which the handler reports when it cannot recover).
 */
data class ErrorHandleContext(
    val clientConfig: ClientConfig,
    val bizId: String,
    val chatRequest: ChatRequest,
    val requestError: QcRequestErrorInner,
)
