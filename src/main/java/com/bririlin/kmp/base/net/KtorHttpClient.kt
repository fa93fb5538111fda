/*
 * Factories for Ktor clients. Two run on the UNET engine with a pointer from
 * AttachmentComponent.page(): one decodes JSON bodies, the other adds WebSockets. The third uses
 * CIO, with WebSockets and timeouts.
 */
package com.bririlin.kmp.base.net

import com.bririlin.browser.unet.ktor.UNET
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.serialization.kotlinx.json.json
import codec.JsonCodec

/**
 * Description: Ktor HttpClient 创建方法
 */

/**
 * 创建基于 UNET 引擎的 HttpClient
 */
suspend fun createHttpClient(
    readTimeout: Long = 30_000L,
    connectTimeout: Long = 15_000L
): HttpClient {
    // Fetched once per call, so each client keeps the value it got at creation.
    val cPointer = AttachmentComponent.page()
    return HttpClient(UNET) {
        engine {
            kmpBindCPointer = cPointer
            logLevel = 10
            this.readTimeout = readTimeout
            this.connectTimeout = connectTimeout
        }

        // 安装 ContentNegotiation 插件
        install(ContentNegotiation) {
            // Bodies are encoded and decoded with the shared Json setup from JsonCodec.
            json(JsonCodec.getJson())
        }
    }
}



/**
 * No defaults here, so callers must pass both timeouts.
 */
suspend fun createWebSocketHttpClient(
    readTimeout: Long,
    connectTimeout: Long
): HttpClient {
    val cPointer = AttachmentComponent.page()
    return HttpClient(UNET) {
        engine {
            kmpBindCPointer = cPointer
            logLevel = 10
            this.readTimeout = readTimeout
            this.connectTimeout = connectTimeout
        }
        // 安装 WebSocket 插件
        install(WebSockets) {
            // Sends a WebSocket ping every 15 seconds.
            pingIntervalMillis = 15000L
        }
    }
}

/**
 * Parameter order is connect, then read. This is the reverse of the UNET factories, so positional
 * arguments must follow it.
 */
suspend fun createCioClient(
    connectTimeout: Long = 15_000L,
    readTimeout: Long = 15_000L
) = HttpClient(CIO) {
    // 安装 WebSocket 插件
    install(WebSockets) {
        pingIntervalMillis = 15000L
    }
    // 配置超时
    install(HttpTimeout) {
        requestTimeoutMillis = readTimeout
        connectTimeoutMillis = connectTimeout
        // Socket inactivity reuses connectTimeout, while readTimeout limits the whole request.
        socketTimeoutMillis = connectTimeout
    }
}
