/*
 * Adds a logging exception handler to a lifecycle owner's coroutine scope, so uncaught failures in
 * its launched coroutines are logged.
 */
package com.alrivik.feature.player

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import logging.Logger2

fun LifecycleOwner.createCoroutineScope(): CoroutineScope {
    // Keyed by CoroutineExceptionHandler.Key, so it replaces any handler already in the scope's
    // context.
    return lifecycleScope + object :
        AbstractCoroutineContextElement(key = CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.error(exception.message, exception)
        }
    }
}
