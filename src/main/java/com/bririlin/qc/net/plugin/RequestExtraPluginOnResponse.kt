/*
 * Suspending on-response callback that receives the hook context and the received HttpResponse.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.OnResponseContext
import io.ktor.client.statement.HttpResponse

suspend fun onResponseExtraInfo(
    context: OnResponseContext,
    response: HttpResponse
) {
}
