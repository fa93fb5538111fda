/*
 * Handles exceptions that reach a coroutine context by sending each one first to the error
 * reporter, then to the logger.
 */
package com.brarelor.panel.resource

import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 这里处理协程内部异常，并上报
 */
internal class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorReporter.report(exception)
        // The message may be null, so the full throwable is passed alongside it.
        ErrorLogger.INSTANCE.onError(exception.message, exception)
    }
}
