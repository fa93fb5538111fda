/*
 * Handles uncaught coroutine exceptions by reporting each one to AccountExitAction, then logging
 * its message and throwable through ErrorLogger.
 */
package com.brarelor.panel.resource

import errors.AccountExitAction
import app.errors.ErrorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context key comes from the constructor argument, so callers choose it.
 */
class ExceptionHandler2(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AccountExitAction.instance.report(exception)
        ErrorLogger.INSTANCE.onError(exception.message, exception)
    }
}
