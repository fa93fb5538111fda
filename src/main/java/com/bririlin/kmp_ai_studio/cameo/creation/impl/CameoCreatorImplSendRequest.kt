/*
 * A private suspending helper returns a new dispatch request that it gets from the dispatcher
 * manager.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager

private suspend fun sendRequest(generateParams: Map<String, Any?>): DispatchRequest = ZaoDianDispatcherManager.createRequest()
