/*
 * Reports each uncaught coroutine exception to ErrorReporter and then hands its message and the
 * exception itself to ErrorLogger.
 */
package com.brarelor.canvas.request

import app.errors.ErrorLogger
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The caller supplies the key under which this element is stored in a coroutine context.
 */
internal class CanvasRequestExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorReporter.report(exception)
        ErrorLogger.INSTANCE.onError(exception.message, exception)
    }
}
