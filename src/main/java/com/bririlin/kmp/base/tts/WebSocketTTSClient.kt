/*
 * Streams text-to-speech over one WebSocket session. synthesize writes a serialized TTSRequest to
 * the session's outgoing channel. A listener coroutine started by connect reads incoming frames
 * and turns the JSON replies into onAudioChunk or onError calls on the single registered callback.
 * Connection state lives in mutable fields shared by connect, disconnect, the listener and the
 * reconnect path, and updateConnectionState pushes every state change to the callback. setCallback
 * must come before synthesize, and a receive failure moves the client to ERROR and launches
 * handleConnectionError, which retries connect after a delay up to maxReconnectAttempts times.
 */
package com.bririlin.kmp.base.tts

import errors.ErrorReporter
import app.log.FallbackDelegatingLogger as logger
import com.bririlin.browser.unet.ktor.websocket.UNetAttributesKeyWebsocketConnectTimeoutMilliseconds
import com.bririlin.browser.unet.ktor.websocket.UNetAttributesKeyWebsocketPingIntervalSeconds
import com.bririlin.kmp.base.utils.getInt
import com.bririlin.kmp.base.utils.getObject
import com.bririlin.kmp.base.utils.getString
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import codec.JsonCodec

/**
 * reconnectDelayMillis is waited before each retry, and maxReconnectAttempts caps consecutive
 * retries; the counter returns to zero only after a connect reaches CONNECTED.
 */
class WebSocketTTSClient(
    private val serviceApiConfig: ServiceApiConfig,
    private val client: HttpClient,
    private val reconnectDelayMillis: Long,
    private val maxReconnectAttempts: Int
) : TTSClient {
    /**
     * The session used for sending. connect stores it only after the handshake returns and no
     * disconnect happened meanwhile; disconnect and cleanup clear it.
     */
    private var webSocketSession: DefaultClientWebSocketSession? = null
    private var reconnectAttempts = 0
    /**
     * Set by disconnect and cleared by connect and handleConnectionError. While true, receive
     * errors and server Close frames report disconnectErrorCode instead of errorCode or
     * closedErrorCode.
     */
    private var disconnecting = false
    private var callback: TTSCallback? = null
    private var listenerJob: Job? = null
    /**
     * Paired with listenerJob so that a finishing listener clears the pair only if it still points
     * at its own session.
     */
    private var listenedSession: DefaultClientWebSocketSession? = null // 当前监听的 session
    /**
     * Records whether any chunk of the current stream carried audio. It is reset after a last
     * chunk so the next stream starts fresh.
     */
    private var hasAudioData = false

    /**
     * Besides isConnected, connect re-reads this after the handshake and handleConnectionError
     * re-reads it after its delay, so a disconnect made while they were suspended is noticed.
     */
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * Negative codes passed to onError for local failures; handleSessionMessage forwards server
     * codes unchanged.
     */
    private val errorCode = -1
    private val sessionErrorCode = -2
    private val connectErrorCode = -3
    private val disconnectErrorCode = -4
    private val closedErrorCode = -5

    /**
     * Installed in scope, so exceptions escaping coroutines launched there are reported, logged
     * and passed to the callback with sessionErrorCode. onError runs inside runBlocking because
     * handleException is not a suspend function; the raising thread waits until it returns.
     */
    private class ErrorHandler(private val client: WebSocketTTSClient) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.instance.reportError(exception)
            logger.error(
                "WebSocketTTSClient",
                "WebSocket error",
                exception
            )
            runBlocking {
               client.callback?.onError(
                   client.sessionErrorCode,
                   "WebSocket error: ${exception.message}"
               )
            }
        }
    }
    // 使用 SupervisorScope 与统一的异常处理器
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + ErrorHandler(this))

    private companion object {
        // Default websocket connection timeout and ping interval
        private const val DEFAULT_CONNECT_TIMEOUT_MILLISECONDS: Long = 15_000L
        private const val DEFAULT_WEBSOCKET_PING_INTERVAL_SECONDS: Long = 15L

        // Attaches a 15 000 ms connect timeout and a 15 s ping interval to each handshake request
        // under the UNet attribute keys.
        private fun configureWebSocket(builder: HttpRequestBuilder) {
            builder.attributes.put(
                UNetAttributesKeyWebsocketConnectTimeoutMilliseconds, DEFAULT_CONNECT_TIMEOUT_MILLISECONDS
            )
            builder.attributes.put(
                UNetAttributesKeyWebsocketPingIntervalSeconds, DEFAULT_WEBSOCKET_PING_INTERVAL_SECONDS
            )
        }
    }

    /**
     * 处理连接错误，决定是否重连
     */
    private suspend fun handleConnectionError(cause: Throwable) {
        logger.error("WebSocketTTSClient", "Connection error", cause)
        // A cancellation ends here without a retry, a state change or an error callback.
        if (cause is CancellationException) {
            logger.info("WebSocketTTSClient", "Connection error due to cancellation, skip reconnection", null)
            return
        }
        // Clears the disconnect flag and cancels any old listener so the retry starts with an
        // empty listener slot.
        disconnecting = false
        stopSessionListener()
        if (reconnectAttempts < maxReconnectAttempts) {
            reconnectAttempts++
            logger.debug("WebSocketTTSClient", "Attempting reconnection $reconnectAttempts/$maxReconnectAttempts", null)
            updateConnectionState(ConnectionState.RECONNECTING)
            try {
                delay(reconnectDelayMillis)
                // A disconnect during the delay sets DISCONNECTED, which abandons the retry.
                if (connectionState != ConnectionState.RECONNECTING) return
                connect()
                // connect reports failure through state rather than by throwing, so ERROR recurses
                // into the next attempt. With max 2: attempts go 0→1, fail, then 1→2, fail, then
                // 2<2 is false and the else branch reports connectErrorCode.
                if (connectionState == ConnectionState.ERROR) {
                    handleConnectionError(IllegalStateException("Reconnection failed"))
                }
                return // 重连结束，直接返回
            } catch (e: Exception) {
                logger.error("WebSocketTTSClient", "Reconnection failed", e)
            }
            // 仅在重连失败后决定是否提示上层错误
            if (reconnectAttempts >= maxReconnectAttempts) {
                updateConnectionState(ConnectionState.ERROR)
                callback?.onError(connectErrorCode, "Max reconnection attempts reached")
            }
        } else {
            logger.warn("WebSocketTTSClient", "Max reconnect attempts reached", null)
            updateConnectionState(ConnectionState.ERROR)
            callback?.onError(connectErrorCode, "Connection failed after max attempts")
        }
    }

    /**
     * Runs inside listenerJob and keeps reading until the session or the shared scope is no longer
     * active.
     */
    private suspend fun listenForSession(session: DefaultClientWebSocketSession) {
        try {
            logger.debug("WebSocketTTSClient", "Started session listener for session: ${session.hashCode()}", null)
            while (session.isActive && scope.isActive) {
                try {
                    // Suspends until a frame arrives. A closed incoming channel makes receive
                    // throw, which takes the generic branch below.
                    val frame = session.incoming.receive()
                    handleSessionFrame(frame, session)
                } catch (e: CancellationException) {
                    logger.info("WebSocketTTSClient", "Session listener cancelled for session: ${session.hashCode()}", null)
                    break
                } catch (e: Throwable) {
                    // 在receive时发生错误
                    logger.error("WebSocketTTSClient", "Error in session listener for session: ${session.hashCode()}", e)
                    callback?.onError(
                        if (disconnecting) disconnectErrorCode else errorCode,
                        "Receive error: ${e.message}"
                    )
                   // 任何接收异常都视为连接问题，交由统一的连接错误处理逻辑决定是否重连
                    logger.info(
                        "WebSocketTTSClient",
                        "Session error detected, will attempt reconnection",
                        null
                    )
                    updateConnectionState(ConnectionState.ERROR)
                    // The reconnect runs in its own coroutine because this listener breaks out and
                    // finishes right after.
                    scope.launch { handleConnectionError(e) }
                    break
                }
            }
        } catch (e: CancellationException) {
            logger.info("WebSocketTTSClient", "Session listener cancelled (outer) for session: ${session.hashCode()}", null)
        } catch (e: Throwable) {
            logger.error("WebSocketTTSClient", "Fatal error in session listener for session: ${session.hashCode()}", e)
            callback?.onError(
                if (disconnecting) disconnectErrorCode else errorCode,
                "Listener error: ${e.message}"
            )
        } finally {
            logger.debug("WebSocketTTSClient", "Session listener finished for session: ${session.hashCode()}", null)
            // A newer listener for another session may already own these fields, so only the owner
            // clears them.
            if (listenedSession == session) {
                listenedSession = null
                listenerJob = null
            }
        }
    }

    private suspend fun handleSessionFrame(frame: Frame, session: DefaultClientWebSocketSession) {
        when (frame) {
            is Frame.Text -> {
                val text = frame.readText()
                logger.info("WebSocketTTSClient", "Received message for session ${session.hashCode()}: $text", null)
                handleSessionMessage(text)
            }
            is Frame.Close -> {
                // If the close payload cannot be read, runCatching yields null and the reason
                // becomes empty.
                val reason = runCatching { frame.readReason()?.toString() }.getOrNull() ?: ""
                logger.info("WebSocketTTSClient", "Connection closed by server, reason: $reason", null)
                // The loop goes on after a Close frame; the next receive failure then drives the
                // error and reconnect path.
                updateConnectionState(ConnectionState.DISCONNECTED)
                callback?.onError(
                    if (disconnecting) disconnectErrorCode else closedErrorCode,
                    "Connection closed by server, reason: $reason"
                )
            }
            else -> {
                logger.warn("WebSocketTTSClient", "Received frame type: ${frame.frameType}", null)
            }
        }
    }

    private suspend fun handleSessionMessage(text: String) {
        try {
            // A JSON array or primitive casts to null and is only logged. Malformed text throws
            // and reaches the catch below.
            val json = JsonCodec.json().parseToJsonElement(text) as? JsonObject
            if (json == null) {
                logger.info("WebSocketTTSClient", "Invalid JSON message: $text", null)
                return
            }
            // 检查是否为错误消息
            val code = json.getInt("code", 0)
            // Any code other than 2000000 is forwarded to onError as-is, including a missing code,
            // which defaults to 0.
            if (code != 2000000) {
                val message = json.getString("message", "Unknown error")
                logger.warn("WebSocketTTSClient", "Server error: $message (code: $code)", null)
                callback?.onError(code, message)
                return
            }
            // 处理 data 字段
            val data = json.getObject("data")
            if (data == null) {
                logger.warn("WebSocketTTSClient", "No data in message: $text", null)
                callback?.onError(errorCode,"no data in message: $text")
                return
            }
            val audioBase64 = data.getString("audio", "")
            val ced = data.getString("ced", "0")
            // A missing status counts as 1, so only an explicit status of 2 ends a stream. A
            // missing audio field counts as empty.
            val status = data.getInt("status", 1)
            val isLast = (status == 2)
            logger.debug("WebSocketTTSClient", "Audio chunk: length=${audioBase64.length}, ced=$ced, status=$status, isLast=$isLast", null)
            if (audioBase64.isNotEmpty()) {
                hasAudioData = true
            }
            // Example: a status-1 chunk with audio followed by a status-2 chunk with empty audio
            // delivers both. A lone status-2 chunk with empty audio gives an error and no
            // onAudioChunk.
            if (isLast && !hasAudioData) {
                callback?.onError(errorCode, "No audio data when last msg received")
                return
            }
            if (isLast) {
                hasAudioData = false
            }
            callback?.onAudioChunk(audioBase64, ced, isLast)
        } catch (e: Exception) {
            logger.error("WebSocketTTSClient", "Error handling session message", e)
            callback?.onError(errorCode,"Message parsing error: ${e.message}")
        }
    }

    private fun startSessionListener(session: DefaultClientWebSocketSession) {
        // Calling again for the same session while its job is running does nothing. Any other
        // session replaces the current listener.
        if (listenedSession == session && listenerJob?.isActive == true) {
            logger.info("WebSocketTTSClient", "Session listener already active for session: ${session.hashCode()}", null)
            return
        }
        // 停止之前的监听器（即使它属于旧 session）
        stopSessionListener()
        listenerJob = scope.launch {
            listenForSession(session)
        }
        listenedSession = session
        logger.info("WebSocketTTSClient", "Started session listener for session: ${session.hashCode()}", null)
    }

    private fun stopSessionListener() {
        listenerJob?.cancel()
        listenerJob = null
        listenedSession = null
        logger.debug("WebSocketTTSClient", "Stopped session listener", null)
    }

    /**
     * Every transition goes through here, so the callback sees each state, including RECONNECTING
     * from handleConnectionError.
     */
    private suspend fun updateConnectionState(state: ConnectionState) {
        connectionState = state
        callback?.onConnectionStateChanged(state)
        logger.debug("WebSocketTTSClient", "Connection state: $state", null)
    }


    /**
     * Without a callback, nothing is sent and no error is raised. When not connected, it connects
     * first; if that fails, the session check below reports connectErrorCode.
     */
    override suspend fun synthesize(request: TTSRequest) {
        if (callback == null) {
            logger.warn("WebSocketTTSClient", "No callback set, call setCallback() first", null)
            return
        }
        if (!isConnected()) {
            logger.debug("WebSocketTTSClient", "Not connected, attempting to connect", null)
            connect()
        }
        val session = webSocketSession
        if (session == null || !session.isActive) {
            callback?.onError(connectErrorCode, "WebSocket not active")
            return
        }
        try {
            val jsonString = JsonCodec.json().encodeToString(TTSRequest.serializer(), request)
            // Replies are not returned here. They arrive later through the listener as
            // onAudioChunk or onError calls.
            session.outgoing.send(Frame.Text(jsonString))
            logger.debug("WebSocketTTSClient", "Request sent: reqId=${request.reqId}, status=${request.status}", null)
        } catch (e: Throwable) {
            logger.error("WebSocketTTSClient", "Failed to send request: reqId=${request.reqId}", e)
            callback?.onError(errorCode, "Send failed: ${e.message}")
        }
    }

    override fun setCallback(callback: TTSCallback) {
        this.callback = callback
        logger.info("WebSocketTTSClient", "Global callback set", null)
    }

    /**
     * Handshake failures are caught and turned into state ERROR plus a connectErrorCode callback,
     * which is why handleConnectionError checks the state instead of an exception.
     */
    override suspend fun connect() {
        if (isConnected()) {
            logger.info("WebSocketTTSClient", "Already connected", null)
            return
        }
        disconnecting = false

        updateConnectionState(ConnectionState.CONNECTING)

        try {
            logger.debug("WebSocketTTSClient","Connecting to ${serviceApiConfig.buildUrl()}", null)
            val session = client.webSocketSession(serviceApiConfig.buildUrl()) {
                configureWebSocket(this)
            }
            // disconnect ran while the handshake was suspended, so the new session is closed and
            // never stored.
            if (connectionState == ConnectionState.DISCONNECTED) {
                logger.info("WebSocketTTSClient", "Connection cancelled during establishment", null)
                session.close()
                return
            }
            webSocketSession = session
            if (!session.isActive) {
                logger.warn("WebSocketTTSClient", "WebSocket session is not active", null)
                updateConnectionState(ConnectionState.ERROR)
                callback?.onError(connectErrorCode, "WebSocket session is not active")
            } else {
                updateConnectionState(ConnectionState.CONNECTED)
                // Only a live session resets the retry counter. An inactive session leaves it, so
                // handleConnectionError keeps counting.
                reconnectAttempts = 0
                startSessionListener(session)
                logger.debug("WebSocketTTSClient", "Connected successfully", null)
            }
        } catch (e: CancellationException) {
            // Cancellation ends in DISCONNECTED without an error callback.
            logger.debug("WebSocketTTSClient", "Connection cancelled", null)
            updateConnectionState(ConnectionState.DISCONNECTED)
        } catch (e: Exception) {
            logger.error("WebSocketTTSClient", "Connection failed, exception=", e)
            updateConnectionState(ConnectionState.ERROR)
            callback?.onError(connectErrorCode, "Connection failed, ${e.message}")
        } catch (e: Throwable) {
            logger.error("WebSocketTTSClient", "Connection failed, throwable=", e)
            updateConnectionState(ConnectionState.ERROR)
            callback?.onError(connectErrorCode, "Connection failed, ${e.message}")
        }
        logger.info("WebSocketTTSClient", "Connection task started", null)
    }

    /**
     * Not a suspend function, so the session is cancelled as a coroutine scope rather than closed
     * with a close frame. Once scope is cancelled, later launches in it are cancelled at once, so
     * a later connect gets no listener.
     */
    override fun cleanup() {
        logger.debug("WebSocketTTSClient", "Cleaning up...", null)
        scope.cancel()
        webSocketSession?.cancel()
        webSocketSession = null
        callback = null
    }

    override suspend fun disconnect() {
        // Set first so that errors caused by closing are reported with disconnectErrorCode.
        disconnecting = true
        logger.debug("WebSocketTTSClient", "Disconnecting... webSocketSession isActive=${webSocketSession?.isActive == true}", null)
        // The state changes before the listener stops and the session closes, so a connect or
        // reconnect suspended elsewhere sees DISCONNECTED when it resumes.
        updateConnectionState(ConnectionState.DISCONNECTED)
        // 停止监听器
        stopSessionListener()
        // 关闭会话
        try {
            webSocketSession?.close()
        } catch (e: Throwable) {
            logger.error("WebSocketTTSClient", "Error closing session during disconnect", e)
        }
        webSocketSession = null
        logger.info("WebSocketTTSClient", "Disconnected", null)
    }

    override fun isConnected(): Boolean {
        // Both must hold: a session that died without a state change reads as not connected, and
        // synthesize then reconnects.
        return connectionState == ConnectionState.CONNECTED && webSocketSession?.isActive == true
    }
}
