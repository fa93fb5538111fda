package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.ClientPluginBuilder

/**
 * The body of [QcTracePlugin]: logs each request ([onRequestTrace]) and each response
 * ([onResponseTrace]) to the chat tracer.
 */
class QcTracePluginInstaller : (ClientPluginBuilder<QcTracePluginConfig>) -> Unit {
    override fun invoke(builder: ClientPluginBuilder<QcTracePluginConfig>) {
        builder.onRequest { request, content -> onRequestTrace(this, request, content) }
        builder.onResponse { response -> onResponseTrace(this, response) }
    }
}
