package com.alrivik.chat_native.search

// Ignores the cause when a resumed continuation gets cancelled
internal object NoOpThrowableHandler : (Throwable) -> Unit {
    /**
     * The cause is discarded and there is nothing to release on cancellation.
     */
    override fun invoke(throwable: Throwable) = Unit
}
