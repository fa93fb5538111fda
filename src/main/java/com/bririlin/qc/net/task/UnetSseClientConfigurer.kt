/*
 * Sets a UNetKtorConfig's read timeout to 15 s and its connect timeout to 30 s.
 */
package com.bririlin.qc.net.task

import com.bririlin.browser.unet.ktor.UNetKtorConfig

internal class UnetSseClientConfigurer : (UNetKtorConfig) -> Unit {
    override fun invoke(config: UNetKtorConfig) {
        config.readTimeout = 15 * 1000L
        config.connectTimeout = 30 * 1000L
    }
}
