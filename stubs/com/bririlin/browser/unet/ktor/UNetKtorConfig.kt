package com.bririlin.browser.unet.ktor

import io.ktor.client.engine.HttpClientEngineConfig

/**
 * Stand-in for the configuration of the UNET Ktor engine (see [UNET]): timeouts in milliseconds,
 * and the native settings the real engine reads.
 */
class UNetKtorConfig : HttpClientEngineConfig() {
    /** The native page the requests are bound to; unused by the stand-in. */
    var kmpBindCPointer: Any? = null

    /** The native log level; unused by the stand-in. */
    var logLevel: Int = 0

    var readTimeout: Long = 30_000L

    var connectTimeout: Long = 15_000L
}
