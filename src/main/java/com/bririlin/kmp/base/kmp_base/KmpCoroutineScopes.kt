package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

object KmpCoroutineScopes {
    /** The shared main-thread scope. */
    @JvmStatic
    fun main(): CoroutineScope = AppContextProvider.mainScope()

    /** The shared IO scope. */
    @JvmStatic
    fun background(): CoroutineScope = AppContextProvider.ioScope()
}
