package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Hands out the coroutine scopes that shared code runs in: one app-wide scope that lives as long
 * as the process, one for IO work, one for the main thread, and fresh scopes for owners that
 * cancel their own work.
 */
object AppContextProvider {

    private val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    @get:JvmName("lazyAppScope") private val appScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default + handler)
    }

    @get:JvmName("lazyIoScope") private val ioScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.IO + handler)
    }

    private val mainScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main + handler)
    }

    /** The app-wide scope; never cancelled. */
    @JvmStatic
    fun appScope(): CoroutineScope = appScope

    @JvmStatic
    fun getAppScope(): CoroutineScope = appScope

    @JvmStatic
    fun scope(): CoroutineScope = appScope

    @JvmStatic
    fun getScope(): CoroutineScope = appScope

    @JvmStatic
    fun get(): CoroutineScope = appScope

    @JvmStatic
    fun globalScope(): CoroutineScope = appScope

    @JvmStatic
    fun sharedScope(): CoroutineScope = appScope

    @JvmStatic
    fun getCoroutineScope(): CoroutineScope = appScope

    @JvmStatic
    fun defaultScope(): CoroutineScope = appScope

    @JvmStatic
    fun callbackScope(): CoroutineScope = mainScope

    /** The shared IO scope. */
    @JvmStatic
    fun ioScope(): CoroutineScope = ioScope

    @JvmStatic
    fun getIoScope(): CoroutineScope = ioScope

    @JvmStatic
    fun provide(): CoroutineScope = ioScope

    /** The shared main-thread scope. */
    @JvmStatic
    fun mainScope(): CoroutineScope = mainScope

    /** A new scope on the default dispatcher that its owner cancels. */
    @JvmStatic
    fun createScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + handler)

    @JvmStatic
    fun newScope(): CoroutineScope = createScope()

    /** A new main-thread scope that its owner cancels. */
    @JvmStatic
    fun createMainScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + handler)
}
