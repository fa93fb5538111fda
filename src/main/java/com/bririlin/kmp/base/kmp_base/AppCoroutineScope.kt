package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

/**
 * Shared coroutine scopes, under the names some callers use; they are the scopes of
 * [AppContextProvider].
 */
object AppCoroutineScope {

    /** The app-wide scope. */
    @get:JvmName("scopeProperty")
    val scope: CoroutineScope
        get() = AppContextProvider.appScope()

    @JvmStatic
    fun scope(): CoroutineScope = AppContextProvider.appScope()

    @JvmStatic
    fun getScope(): CoroutineScope = AppContextProvider.appScope()

    @JvmStatic
    fun getSharedBackgroundScope(): CoroutineScope = AppContextProvider.ioScope()

    @JvmStatic
    fun ioScope(): CoroutineScope = AppContextProvider.ioScope()

    @JvmStatic
    fun mainScope(): CoroutineScope = AppContextProvider.mainScope()

    /** A new scope that its owner cancels. */
    @JvmStatic
    fun create(): CoroutineScope = AppContextProvider.createScope()
}
