/*
 * Request attribute keys and the QcTracer client plugin, used to switch tracing on or off and
 * carry tracer state per request.
 */
package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.util.AttributeKey
import app.chat.model.TracingService
import app.qc.trace.SpanHolder

/**
 * Only an explicit false under this key makes onRequestTrace skip logging.
 */
val traceEnableKey = AttributeKey<Boolean>("QcTraceEnable")
val tracerKey = AttributeKey<TracingService>("QcTracer")
val traceSpanKey = AttributeKey<SpanHolder>("QcTraceSpan")


val QcTracePlugin = createClientPlugin(
    name = "QcTracer",
    createConfiguration = ::QcTracePluginConfig,
    body = QcTracePluginInstaller()
)
