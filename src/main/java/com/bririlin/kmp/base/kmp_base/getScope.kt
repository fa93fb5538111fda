package com.bririlin.kmp.base.kmp_base

import kotlinx.coroutines.CoroutineScope

/** The app-wide scope, for work that outlives its caller. */
fun getScope(): CoroutineScope = AppContextProvider.appScope()
