package com.bririlin.qc.net

/** An event of a chat request that its listeners are told of besides its result. */
sealed class QcRequestEvent {
    /**
     * The request failed with [error], and the handler registered for [chatError] has taken it
     * over; the handler ends the request later.
     */
    data class Failure(
        val chatError: ChatRequestError,
        val error: QcRequestErrorInner,
    ) : QcRequestEvent()
}
