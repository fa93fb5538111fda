/*
 * Sends UNet trace lines to verbose logging under the tag "UNetKmp". It also adds an Attributes
 * extension that turns off the HTTP cache, HTTP/2 and socket group limits for a request, and
 * restoreDeferredResponse applies it to its upload.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.browser.unet.TraceLogger
import com.bririlin.browser.unet.api.UnetNativeTransactionFlag
import com.bririlin.browser.unet.ktor.UNetFlagsAttributes
import io.ktor.util.Attributes
import app.log.FallbackDelegatingLogger
import app.log.Logger2

class UnetLogger : TraceLogger {
    override fun trace(tag: String, format: String) {
        FallbackDelegatingLogger.verbose("UNetKmp", "$tag: $format")
    }
}

internal fun Attributes.applyUnetFlags() {
    // Putting the flag set replaces any set that was stored earlier under the same key.
    put(
        UNetFlagsAttributes,
        setOf(
            UnetNativeTransactionFlag.DISABLE_HTTP_CACHE,
            UnetNativeTransactionFlag.DISABLE_HTTP2,
            UnetNativeTransactionFlag.DISABLE_SOCKET_GROUP_LIMITS
        )
    )
}
