package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.api.UnetNativeTransactionFlag
import io.ktor.util.AttributeKey

/** Stand-in for the request attribute that carries UNET transaction flags. */
val UNetFlagsAttributes: AttributeKey<Set<UnetNativeTransactionFlag>> = AttributeKey("UNetFlagsAttributes")

/** The same key as [UNetFlagsAttributes]. */
@get:JvmName("getUNetFlagsAttributesAlias")
val uNetFlagsAttributes: AttributeKey<Set<UnetNativeTransactionFlag>>
    get() = UNetFlagsAttributes
