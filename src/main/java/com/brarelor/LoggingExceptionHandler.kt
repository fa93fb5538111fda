/*
 * A coroutine exception handler that sends each uncaught exception first to the crash reporter and
 * then to the error logger.
 */
package com.brarelor

import errors.CrashReporter
import app.errors.ErrorLogger

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context key comes from the caller, so the handler sits under whatever key it is built with.
 */
class LoggingExceptionHandler(
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReporter.report(exception)
        ErrorLogger.INSTANCE.onError(exception.message, exception)
    }

}
