/*
 * Logs each response's status and the originating request's method and URL through the service
 * callback when one is configured, and unlike the request hook it does not consult traceEnableKey.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.OnResponseContext
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import app.chat.model.ServiceHolder

suspend fun onResponseTrace(
    context: OnResponseContext,
    response: HttpResponse
) {
    val status = response.status;
    val request = response.request;
    ServiceHolder.getService().configOrNull?.callback?.let { tracer ->
        val method = request.method
        val url = request.url
        tracer.log(
            "QcNet",
            "ktor on response status=$status [$method]url:$url}"
        )
    }
}
