package com.bririlin.kmp.base.tts

/**
 * A connection to the speech synthesis service: it is opened and closed, takes synthesis requests
 * and reports audio chunks, errors and connection changes to the callback set on it.
 */
interface TTSClient {
    suspend fun connect()

    suspend fun disconnect()

    suspend fun synthesize(request: TTSRequest)

    fun setCallback(callback: TTSCallback)

    /** Releases the client for good. */
    fun cleanup()

    fun isConnected(): Boolean
}

/** What a [TTSClient] reports while it runs. */
interface TTSCallback {
    /** One chunk of audio (base64), its sequence id and whether it is the last of the request. */
    suspend fun onAudioChunk(chunk: String, sequenceId: String, isLast: Boolean)

    suspend fun onError(code: Int, message: String, details: String? = null)

    suspend fun onConnectionStateChanged(state: ConnectionState)
}

/** The state of a [TTSClient]'s connection. */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    ERROR,
}
