/*
 * Suspending hook shaped for a Ktor request pipeline, receiving the HttpRequestBuilder pipeline
 * context and the subject.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

suspend fun interceptHttpRequestBuilder(
    context: PipelineContext<Any, HttpRequestBuilder>,
    subject: Any
) {
    throw NullPointerException()
}
