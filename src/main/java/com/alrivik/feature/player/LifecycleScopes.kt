/*
 * Builds a coroutine scope from a lifecycle owner's lifecycleScope plus an exception handler that
 * logs uncaught failures, and exposes that builder under four static aliases.
 */
package com.alrivik.feature.player

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import logging.Logger

fun LifecycleOwner.createLifecycleScope(): CoroutineScope {
    val lifecycleScope = this.lifecycleScope
    // Each call builds a fresh handler; it receives exceptions from root coroutines started with
    // launch, while async failures stay in their Deferred.
    val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error(exception.message, exception)
        }
    }
    // The combined scope keeps lifecycleScope's Job, so its coroutines are still cancelled when
    // the lifecycle is destroyed.
    return lifecycleScope + handler
}

/**
 * The error-logging lifecycle scope of [createLifecycleScope], under the names the player views and
 * adapters call it by.
 */
object LifecycleScopes {
    @JvmStatic
    fun createLifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.createLifecycleScope()

    @JvmStatic
    fun scope(owner: LifecycleOwner): CoroutineScope = owner.createLifecycleScope()

    @JvmStatic
    fun of(owner: LifecycleOwner): CoroutineScope = owner.createLifecycleScope()

    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.createLifecycleScope()
}
