package com.bririlin.qc.net.task

import com.bririlin.browser.unet.ktor.UNetKtorConfig
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout

/**
 * Configures the UNET client of the qc requests (see KtorClientFactory): [requestTimeout] bounds a
 * whole call (LazyNetClient passes five minutes), [readTimeout] and [connectTimeout] go to the
 * engine, as the app's other UNET clients set them.
 */
class KtorClientConfig(
    private val requestTimeout: Long,
    private val readTimeout: Long,
    private val connectTimeout: Long,
) : (HttpClientConfig<UNetKtorConfig>) -> Unit {
    override fun invoke(config: HttpClientConfig<UNetKtorConfig>) {
        config.engine {
            readTimeout = this@KtorClientConfig.readTimeout
            connectTimeout = this@KtorClientConfig.connectTimeout
        }
        config.install(HttpTimeout) {
            requestTimeoutMillis = requestTimeout
        }
    }
}
