package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {
    /** A new main-thread scope that its owner cancels. */
    @JvmStatic
    fun createUiScope(): CoroutineScope = AppContextProvider.createMainScope()

    /** A new IO scope that its owner cancels. */
    @JvmStatic
    fun createBackgroundScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() })
}
