package com.bririlin.browser.unet.ktor

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the UNET Ktor engine, the app's native network stack. Requests run on OkHttp with
 * the timeouts of the [UNetKtorConfig]; the native-only settings (the bound page pointer, the log
 * level, the per-request UNET flags) have no effect here.
 */
object UNET : HttpClientEngineFactory<UNetKtorConfig> {
    override fun create(block: UNetKtorConfig.() -> Unit): HttpClientEngine {
        val unetConfig = UNetKtorConfig().apply(block)
        return OkHttp.create {
            proxy = unetConfig.proxy
            config {
                connectTimeout(unetConfig.connectTimeout, TimeUnit.MILLISECONDS)
                readTimeout(unetConfig.readTimeout, TimeUnit.MILLISECONDS)
            }
        }
    }
}
