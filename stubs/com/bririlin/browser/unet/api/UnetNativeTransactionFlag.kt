package com.bririlin.browser.unet.api

/** Stand-in for the flags of a native UNET transaction. */
enum class UnetNativeTransactionFlag {
    DISABLE_HTTP_CACHE,
    DISABLE_HTTP2,
    DISABLE_SOCKET_GROUP_LIMITS,
    ENABLE_FAIL_FAST_ON_IP_CHANGED
}
