/*
 * Suspending on-request callback that receives the hook context, the request builder and the
 * outgoing subject.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.OnRequestContext
import io.ktor.client.request.HttpRequestBuilder

suspend fun onRequestExtraInfo(
    context: OnRequestContext,
    request: HttpRequestBuilder,
    subject: Any
) {
}
