package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

object ContextUtil {
    /** A new scope on the default dispatcher that its owner cancels. */
    @JvmStatic
    fun createScope(): CoroutineScope = AppContextProvider.createScope()
}
