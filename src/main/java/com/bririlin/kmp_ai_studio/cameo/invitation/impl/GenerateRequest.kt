/*
 * Builds a dispatch request with fixed mode, scene and business key, using the caller's parameters
 * as the payload and an empty extra value.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import com.bririlin.kmp_ai_studio.dispatcher.DispatchRequest
import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager

suspend fun generateRequest(generateParams: Map<String, Any?>): DispatchRequest {
    // Prepares the manager first, so the request is built only after preparation finishes.
    ZaoDianDispatcherManager.prepare()
    // The fifth parameter keeps its default value.
    return ZaoDianDispatcherManager.buildRequest(
        mode = "generate",
        scene = "cameo",
        payload = generateParams,
        bizKey = "cameo_invite",
        extra = "",
    )
}
