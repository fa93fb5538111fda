package com.bririlin.browser.unet.ktor

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.Headers
import io.ktor.utils.io.InternalAPI
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the UNET Ktor engine, the app's native network stack. Requests run on OkHttp with
 * the timeouts of the [UNetKtorConfig]; the native-only settings (the bound page pointer, the log
 * level, the per-request UNET flags) have no effect here.
 */
object UNET : HttpClientEngineFactory<UNetKtorConfig> {
    override fun create(block: UNetKtorConfig.() -> Unit): HttpClientEngine {
        val unetConfig = UNetKtorConfig().apply(block)
        return NamedHeadersOnly(OkHttp.create {
            proxy = unetConfig.proxy
            config {
                connectTimeout(unetConfig.connectTimeout, TimeUnit.MILLISECONDS)
                readTimeout(unetConfig.readTimeout, TimeUnit.MILLISECONDS)
            }
        })
    }

    /**
     * Leaves out a request header that has no name (some callers' header names are hidden strings
     * that come out empty here): a transport refuses such a header, OkHttp with the whole request.
     */
    @OptIn(InternalAPI::class)
    private class NamedHeadersOnly(private val engine: HttpClientEngine) : HttpClientEngine by engine {
        override fun install(client: HttpClient) = super<HttpClientEngine>.install(client)

        override suspend fun execute(data: HttpRequestData): HttpResponseData = engine.execute(
            HttpRequestData(
                data.url, data.method, Headers.build { data.headers.forEach { name, values -> if (name.isNotEmpty()) appendAll(name, values) } },
                data.body, data.executionContext, data.attributes
            )
        )
    }
}
