package com.bririlin.browser.unet.ktor.websocket

import io.ktor.util.AttributeKey

/** Stand-in for the request attribute of the UNET websocket connect timeout, in milliseconds. */
val UNetAttributesKeyWebsocketConnectTimeoutMilliseconds: AttributeKey<Long> =
    AttributeKey("UNetWebsocketConnectTimeoutMilliseconds")

/** Stand-in for the request attribute of the UNET websocket ping interval, in seconds. */
val UNetAttributesKeyWebsocketPingIntervalSeconds: AttributeKey<Long> =
    AttributeKey("UNetWebsocketPingIntervalSeconds")
