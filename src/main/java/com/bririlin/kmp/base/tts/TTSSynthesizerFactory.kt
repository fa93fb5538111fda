/*
 * Assembles a TTSSynthesizer by choosing an HTTP client and building a ServiceApiConfig from the
 * host, bizId and jump flag. Both are wrapped in a WebSocketTTSClient with the reconnect settings,
 * which is then handed to the synthesizer. The config overload picks the client type from useUnet,
 * while the explicit overload always uses the WebSocket client with jump_sign off.
 */
package com.bririlin.kmp.base.tts

import com.bririlin.kmp.base.net.createHttpClient
import com.bririlin.kmp.base.net.createWebSocketHttpClient
import io.ktor.client.HttpClient

object TTSSynthesizerFactory {

    /**
     * The WebSocket client gets 15000 read and connect timeouts; the plain client keeps
     * createHttpClient's defaults.
     */
    private suspend fun createHttpClient(isWebSocket: Boolean): HttpClient {
        return if (isWebSocket) {
            createWebSocketHttpClient(
                readTimeout = 15000,
                connectTimeout = 15000
            )
        } else {
            createHttpClient()
        }
    }

    suspend fun createTTSSynthesizer(config: ChatTTSConfig): TTSSynthesizer {
        // useUnet true selects the WebSocket client, false the plain one.
        val httpClient = createHttpClient(config.useUnet)
        val apiConfig = ServiceApiConfig(
            host = config.host,
            bizId = config.bizId,
            jumpSign = config.jumpSign
        )
        val ttsClient = WebSocketTTSClient(
            apiConfig,
            httpClient,
            config.reconnectDelay,
            config.maxReconnectAttempts
        )

        return TTSSynthesizer(ttsClient)
    }

    suspend fun createTTSSynthesizer(
        bizId: String,
        host: String,
        reconnectDelay: Long,
        maxReconnectAttempts: Int
    ): TTSSynthesizer {
        // Always the WebSocket client, and jumpSign is fixed to false below.
        val httpClient = createHttpClient(true)
        val apiConfig = ServiceApiConfig(
            host = host,
            bizId = bizId,
            jumpSign = false
        )
        val ttsClient = WebSocketTTSClient(
            apiConfig,
            httpClient,
            reconnectDelay,
            maxReconnectAttempts
        )
        return TTSSynthesizer(ttsClient)
    }
}
