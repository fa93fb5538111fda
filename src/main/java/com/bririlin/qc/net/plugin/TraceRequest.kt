/*
 * Logs an outgoing request's method, URL and Content-Length header through the registered service
 * callback, and skips when traceEnableKey is false or no callback exists.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.OnRequestContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import app.chat.model.ServiceHolder

suspend fun onRequestTrace(
    context: OnRequestContext,
    request: HttpRequestBuilder,
    subject: Any
) {
    // Tracing is skipped only when explicitly disabled for this request
    if (request.attributes.getOrNull(traceEnableKey) == false) return
    ServiceHolder.getService().configOrNull?.callback?.let { tracer ->
        val method = request.method
        val url = request.url
        // An absent header gives null, which is printed literally as null in the message.
        val content_length = request.headers[HttpHeaders.ContentLength]?.toLong()
        tracer.log(
            "QcNet",
            "ktor on request [$method]url:$url content_length:$content_length"
        )
    }

}
