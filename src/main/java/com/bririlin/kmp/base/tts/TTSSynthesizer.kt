/*
 * Runs a streaming text-to-speech session over a TTSClient. It sends text segments that share one
 * request id and passes the returned audio chunks and state changes to a single Listener. A
 * session is opened by startStreamSession (or by synthesize when none is active), fed by
 * synthesizeSegment and closed by endStreamSession, which sends a status 2 request. The client's
 * callback also clears the session after the last chunk or an error, so the next call opens a
 * fresh one. The session flags and counters are plain fields shared by the public suspend methods
 * and the callback, and trace tasks are ended through ChatTTSTraceHelper on completion, error,
 * cancel or replacement.
 */
package com.bririlin.kmp.base.tts

import app.bridge4.RequestIdGenerator
import app.log.Logger2
import app.log.FallbackDelegatingLogger

class TTSSynthesizer(private val ttsClient: TTSClient) {
    
    /**
     * The Listener gets chunks in arrival order with a zero-based sequence number, and gets every
     * state passed to updateState.
     */
    interface Listener {
        fun onChunk(chunk: String, sequence: Int, isLast: Boolean)
        fun onStateChanged(state: SessionState)
    }
    
    /**
     * Idle, Connecting and Complete have private constructors, so only their companion instances
     * exist; Error is built per failure with its message, and name is only logged.
     */
    sealed class SessionState(val name: String) {
        class Idle private constructor() : SessionState("Idle") {
            companion object {
                val IDLE = Idle()
            }
        }
        
        class Connecting private constructor() : SessionState("Connecting") {
            companion object {
                val CONNECTING = Connecting()
            }
        }
        
        class Complete private constructor() : SessionState("Complete") {
            companion object {
                val COMPLETE = Complete()
            }
        }
        
        data class Error(val message: String) : SessionState("Error")
    }
    
    private var listener: Listener? = null
    private var requestId: String? = null
    /**
     * Counts audio chunks of the current session. startStreamSession and disconnect reset it, but
     * resetSession does not, so the count survives completion until the next start.
     */
    private var chunkCount = 0
    private var sessionActive = false
    private var segmentCount = 0
    /**
     * Set only by disconnect and cleared only by startStreamSession.
     */
    private var cancelled = false
    /**
     * Keeps the code of the most recent callback error, or -1 if none has come. Nothing resets it.
     */
    var errorCode = -1
        private set
    
    private val ttsCallback = object : TTSCallback {
        override suspend fun onAudioChunk(chunk: String, sequenceId: String, isLast: Boolean) {
            FallbackDelegatingLogger.info("TTSSynthesizer", "Received audio chunk, length=${chunk.length}, isLast=$isLast, sequenceId=$sequenceId")
            if (chunkCount == 0) {
                ChatTTSTraceHelper.firstAudioReceived()
            }
            // Post-increment gives the first chunk sequence 0. After three chunks the last one has
            // sequence 2, and receivedChunks reports "3".
            val sequence = chunkCount++
            listener?.onChunk(chunk, sequence, isLast)
            if (isLast) {
                ChatTTSTraceHelper.lastAudioReceived()
                ChatTTSTraceHelper.endTraceTask(
                    success = true,
                    type = "complete",
                    dynamicAttributes = mapOf("receivedChunks" to "${chunkCount}")
                )
                updateState(SessionState.Complete.COMPLETE)
                // Clearing the session here lets the next synthesize call start a new session with
                // a new request id.
                resetSession()
                FallbackDelegatingLogger.info("TTSSynthesizer", "Stream session completed, total audio chunks received: $chunkCount")
            }
        }
        
        override suspend fun onError(code: Int, message: String, details: String?) {
            FallbackDelegatingLogger.error("TTSSynthesizer", "TTS error: $message (Code: $code), details: $details")
            errorCode = code
            updateState(SessionState.Error("$message (Code: $code)"))
            resetSession()
            ChatTTSTraceHelper.endTraceTask(
                success = false,
                type = "error",
                dynamicAttributes = mapOf("err_code" to "$code", "dim_2" to "$code", "err_msg" to "$message", "err_detail" to (details ?: ""))
            )
        }
        
        override suspend fun onConnectionStateChanged(state: ConnectionState) {
            FallbackDelegatingLogger.debug("TTSSynthesizer", "onConnectionStateChanged: $state")
        }
    }
    
    /**
     * Leaves chunkCount and cancelled as they are.
     */
    private fun resetSession() {
        sessionActive = false
        requestId = null
        segmentCount = 0
    }
    
    private fun updateState(state: SessionState) {
        listener?.onStateChanged(state)
        FallbackDelegatingLogger.debug("TTSSynthesizer", "State changed to: ${state.name}")
    }
    
    fun release() {
        ttsClient.cleanup()
    }
    
    /**
     * Sends an end signal only when a session is active and the client is connected. It then
     * always marks the synthesizer cancelled, reports Idle, ends the trace as "cancel" and
     * disconnects the client.
     */
    suspend fun disconnect() {
        if (sessionActive) {
            FallbackDelegatingLogger.debug("TTSSynthesizer", "Ending active session before disconnect")
            if (ttsClient.isConnected()) {
                endStreamSession()
            }
        }
        cancelled = true
        FallbackDelegatingLogger.debug("TTSSynthesizer", "Cancelling synthesis")
        chunkCount = 0
        resetSession()
        updateState(SessionState.Idle.IDLE)
        ChatTTSTraceHelper.endTraceTask(
            success = true,
            type = "cancel",
            dynamicAttributes = null
        )
        ttsClient.disconnect()
    }
    
    fun setListener(listener: Listener) {
        this.listener = listener
    }
    
    /**
     * Starts a new stream session with a fresh request id, ending any session still active.
     */
    suspend fun startStreamSession() {
        // An active session is dropped without sending its end signal, and its trace is closed as
        // "stop_active".
        if (sessionActive) {
            FallbackDelegatingLogger.warn("TTSSynthesizer", "Ending existing session before starting new one")
            resetSession()
            ChatTTSTraceHelper.endTraceTask(
                success = true,
                type = "stop_active",
                dynamicAttributes = null
            )
        }
        requestId = RequestIdGenerator.instance.generate()
        cancelled = false
        chunkCount = 0
        segmentCount = 0
        sessionActive = true
        updateState(SessionState.Connecting.CONNECTING)
        FallbackDelegatingLogger.info("TTSSynthesizer", "Started new stream session with reqId: $requestId")
    }
    
    suspend fun synthesize(
        ttsText: String,
        isLast: Boolean,
        sequenceId: String,
        sceneKey: String,
        type: String,
        config: TTSAudioConfig,
    ) {
        // Empty text sends nothing, but isLast is still honoured, so an empty text with isLast
        // true only ends the session.
        if (!sessionActive) {
            startStreamSession()
        }
        if (ttsText.isNotEmpty()) {
            synthesizeSegment(ttsText, sequenceId, sceneKey, type, config)
        }
        if (isLast) {
            endStreamSession()
        }
    }
    
    /**
     * Sends one text segment of the active session; empty config values fall back to the defaults.
     */
    suspend fun synthesizeSegment(
        ttsText: String,
        sequenceId: String,
        sceneKey: String,
        type: String,
        config: TTSAudioConfig,
    ) {
        if (!sessionActive || requestId == null) {
            throw IllegalStateException("No active stream session. Call startStreamSession() first.")
        }
        // Reconnects on demand and reports Connecting before the send.
        if (!ttsClient.isConnected()) {
            updateState(SessionState.Connecting.CONNECTING)
            ttsClient.connect()
        }
        val default = TTSAudioConfig()
        // config.model is used only when a vcn is given; otherwise QUARK_VOICE is used. An OPU
        // format is sent as PCM, and an empty format falls back to the default. Status 1 marks a
        // content segment.
        val request = TTSRequest(
            reqId = requestId!!,
            text = ttsText,
            model = if (config.vcn.isNotEmpty()) config.model.model  else VoiceModel.QUARK_VOICE.model,
            vcn = config.vcn.takeIf { it.isNotEmpty() } ?: default.vcn,
            speed = config.speed,
            type = type.takeIf { it.isNotEmpty() } ?: "stream",
            format = config.format.takeIf { !it.isNullOrEmpty() }?.let { if (AudioFormat.OPU.format == it) AudioFormat.PCM.format else it } ?: default.format,
            status = 1,
            sampleRate = config.sampleRate,
            audioText = config.audioText.takeIf { it.isNotEmpty() } ?: default.audioText,
            audioUrl = config.audioUrl.takeIf { it.isNotEmpty() } ?: default.audioUrl,
        )
        // The callback is set again before each send. On failure the state becomes Error, but the
        // session stays active, segmentCount is not incremented and the exception is not rethrown.
        try {
            ttsClient.setCallback(ttsCallback)
            ttsClient.synthesize(request)
            segmentCount++
            FallbackDelegatingLogger.info("TTSSynthesizer", "Sent segment $segmentCount, text=${ttsText.take(20)}, length=${ttsText.length}', reqId: $requestId")
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("TTSSynthesizer", "Failed to send segment", e)
            updateState(SessionState.Error(e.message ?: "Unknown error"))
        }
    }
    
    /**
     * Sends the end signal for the active session and resets it.
     */
    suspend fun endStreamSession() {
        if (!sessionActive || requestId == null) {
            FallbackDelegatingLogger.warn("TTSSynthesizer", "No active stream session to end")
            return
        }
        // Without a connection the end signal cannot be sent, so the session is cleared locally
        // and reported as an Error.
        if (!ttsClient.isConnected()) {
            FallbackDelegatingLogger.error("TTSSynthesizer", "endStreamSession client is not connected")
            updateState(SessionState.Error("client is not connected"))
            resetSession()
            return
        }
        // The end request has empty text and a fixed model and voice, whatever config the segments
        // used.
        val request = TTSRequest(
            reqId = requestId!!,
            text = "",
            model = VoiceModel.QUARK_VOICE.model,
            vcn = "zh_female_quarkF531S0_ptts",
            type = "stream",
            status = 2
        )
        try {
            ttsClient.setCallback(ttsCallback)
            ttsClient.synthesize(request)
            FallbackDelegatingLogger.info("TTSSynthesizer", "Sent end signal for reqId: $requestId, total segments: $segmentCount")
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("TTSSynthesizer", "Failed to send end signal", e)
            updateState(SessionState.Error(e.message ?: "Unknown error"))
        } finally {
            // Runs whether or not the send succeeded. chunkCount is not reset, so chunks that
            // arrive after the end signal keep their numbering.
            resetSession()
        }
    }
    
    val isCancelled: Boolean
        get() = cancelled
    
    val isSessionActive: Boolean
        get() = sessionActive
}
