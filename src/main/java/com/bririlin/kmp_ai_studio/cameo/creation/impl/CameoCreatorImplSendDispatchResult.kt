/*
 * A private suspending helper passes a dispatch request to the dispatcher manager and returns its
 * result.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.DispatchResult
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager

/**
 * Nothing is caught here, so any dispatch failure reaches the caller.
 */
private suspend fun sendDispatchResult(request: DispatchRequest): DispatchResult = ZaoDianDispatcherManager.dispatch(request)
