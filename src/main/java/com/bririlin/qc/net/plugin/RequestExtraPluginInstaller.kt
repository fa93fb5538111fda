package com.bririlin.qc.net.plugin

import io.ktor.client.plugins.api.ClientPluginBuilder

/**
 * The body of [RequestExtraPlugin]: hands each request to [onRequestExtraInfo] and each response to
 * [onResponseExtraInfo].
 */
class RequestExtraPluginInstaller : (ClientPluginBuilder<RequestExtraPluginBody>) -> Unit {
    override fun invoke(builder: ClientPluginBuilder<RequestExtraPluginBody>) {
        builder.onRequest { request, content -> onRequestExtraInfo(this, request, content) }
        builder.onResponse { response -> onResponseExtraInfo(this, response) }
    }
}
