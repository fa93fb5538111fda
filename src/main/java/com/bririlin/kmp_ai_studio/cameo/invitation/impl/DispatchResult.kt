/*
 * Passes a dispatch request to the dispatcher manager and returns its ChatResponse2 reply
 * unchanged, suspending until the reply arrives.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import com.bririlin.kmp_ai_studio.dispatcher.ChatResponse2
import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager

suspend fun dispatchResult(request: DispatchRequest): ChatResponse2 {
    return ZaoDianDispatcherManager.dispatch(request)
}
