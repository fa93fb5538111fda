/*
 * Turns a stream of text, often a growing markdown reply, into spoken audio for one session.
 * Callers enqueue SynthesisRequest items, and one coroutine started in init drains the unlimited
 * channel in order. That coroutine creates a TTSSynthesizer lazily and keeps one stream open until
 * a request with isComplete arrives. Audio arriving through onChunk goes to the audio reporter and
 * to the player under sessionId, and player callbacks update playerStatus, which drives the
 * completion callback and the status listener. Failures are retried, counted and can reset the
 * synthesizer, while stop() cancels the channel, the consumer and playback, after which sends to
 * the channel fail.
 */
package com.bririlin.kmp.base.tts

import app.log.FallbackDelegatingLogger as logger
import com.alrivik.chat_native.contentview.chatlist.TtsAudioReporter
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TTS会话：一轮对话生命周期
 * - 包含一个或多个 TTS 段落合成请求（同一合成流）
 * - 绑定一个对应的 TTSPlayer
 */
class TTSSession(
    val sessionId: String,
    private val chatTTSPlayer: SessionParams,
    private val parentScope: CoroutineScope,
    private var ttsConfig: ChatTTSConfig,
    private var ttsAudioConfig: TTSAudioConfig,
) : TTSSynthesizer.Listener, TtsListener {

    /**
     * The current synthesizer. initializeIfNeeded creates it on the first request, and
     * resetSynthesizer or stop() set it back to null, so the next request builds a fresh one.
     */
    private var synthesizer: TTSSynthesizer? = null
    /**
     * True from startStreamSession until a request with isComplete ends the stream; while it is
     * true, later requests add segments to the same stream instead of opening a new one.
     */
    private var streamActive = false

    private var statusListener: TtsListener? = null
    private var processingJob: Job? = null
    /**
     * With unlimited capacity, trySend never fails for lack of room; it fails only once the
     * channel is closed or cancelled, which stop() does.
     */
    private val requestChannel = Channel<SynthesisRequest>(capacity = Channel.UNLIMITED)

    /**
     * Counts failures since the last successful request; reaching maxConsecutiveErrors reports
     * ERROR and resets the synthesizer.
     */
    private var consecutiveErrors = 0
    private val maxConsecutiveErrors = 3
    /**
     * A request may be retried twice, so one request gets at most three attempts.
     */
    private val maxRetryCount = 2

    /**
     * Deltas are taken as the suffix past this string's length, so each new cleaned text is
     * assumed to start with the text already submitted.
     */
    private var lastSynthesizedContent: String? = null // 上一次合成内容
    private val MIN_DELTA_LENGTH = 20 // 新内容至少这么长才合成，避免频繁提交
    private var audioStarted = false // 当前session是否已开始播放，用于确定停止播放

    /**
     * Receives every audio chunk in onChunk before the player does.
     */
    private var audioDataListener: TtsAudioReporter? = null

    private var completionCallback: CompletionCallback? = null

    /**
     * Holds the isComplete value of the latest call to synthesize or synthesizeStreamMarkdown;
     * stop() clears it.
     */
    private val isSynthesisContentComplete = atomic(false)
    /**
     * Set when the synthesizer reports SessionState.Complete; stop() clears it.
     */
    private val ttsSessionSynthesisComplete = atomic(false)

    var statusMessage: String = "unknown" // 状态描述
        private set

    /**
     * Copied from the synthesizer on an Error state, and it stays -1 if no synthesizer existed at
     * that moment.
     */
    var lastErrorCode: Int = -1 // 最后一次错误码
        private set

    /**
     * Passed to ChatTTSTraceHelper each time a new stream starts, so setScene affects only streams
     * opened afterwards.
     */
    private var scene: String = "default"


    /**
     * Disconnect and release are wrapped separately, so a failure in one still runs the other.
     * Clearing the field and streamActive makes the next request build a new synthesizer and open
     * a new stream. Errors are logged, not thrown, so the error path and stop() keep going.
     */
    private suspend fun resetSynthesizer(){
        try {
            withContext(Dispatchers.Default){
                // 释放当前合成器
                synthesizer?.let { synthesizer ->
                    runCatching {
                        synthesizer.disconnect()
                    }
                    runCatching {
                        synthesizer.release()
                    }
                }
                synthesizer = null
                streamActive = false
            }
            logger.info(TAG, "Session $sessionId synthesizer reset completed")
        } catch (e: Exception) {
            logger.error(TAG, "Session $sessionId error during synthesizer reset", e)
        }
    }


    /**
     * Cancelling the old job first keeps a single consumer on the channel, so requests are
     * synthesized one at a time in send order. The loop ends only when the channel is closed or
     * cancelled.
     */
    private fun startProcessing(){
        // 如果已有处理协程在运行，先取消它
        processingJob?.cancel()

        // 创建新的处理协程
        processingJob = parentScope.launch {
            logger.info(TAG, "Session ${this@TTSSession.sessionId} started synthesis processing coroutine")
            try {
                for (request in requestChannel) {
                    runRequest(request)
                }

            } catch (e: CancellationException) {
                // Cancellation is rethrown, so stop() or a new startProcessing ends the loop
                // without scheduling a restart.
                throw e
            } catch (e: Exception) {
                // Any other exception that escapes the loop ends this coroutine, and
                // restartProcessingCoroutine schedules a replacement.
                logger.error(TAG, "Session ${this@TTSSession.sessionId} synthesis processing coroutine failed", e)
                // 尝试重启协程
                restartProcessingCoroutine()

            }
        }

    }

    /**
     * All player state changes pass through here, so the completion callback and the status
     * listener see them in the same order.
     */
    private fun updatePlayerStatus(status: TTSPlayerStatus) {
        val oldStatus = playerStatus
        playerStatus = status

        // The started and stopped callbacks fire only when isPlaying() flips, so two PLAYING
        // updates in a row produce a single onPlaybackStarted.
        val statusChanged = oldStatus.isPlaying() != status.isPlaying()
        if (statusChanged) {
            if (status.isPlaying()) {
                completionCallback?.onPlaybackStarted(sessionId)
            } else {
                completionCallback?.onPlaybackStopped(sessionId)
            }
        }
        // onSessionCompleted fires once on entry into COMPLETE, not again on repeated COMPLETE
        // updates.
        if (status == TTSPlayerStatus.COMPLETE && oldStatus != TTSPlayerStatus.COMPLETE) {
            completionCallback?.onSessionCompleted(sessionId)
        }
        // Unlike the callback, the status listener hears every update, including repeats.
        statusListener?.onPlayerStatusChanged(status)
    }

    var playerStatus: TTSPlayerStatus = TTSPlayerStatus.IDLE
        private set

    /**
     * Property initializers above run before this block, so requestChannel exists and playerStatus
     * is IDLE before the consumer starts and before the player can call back.
     */
    init {
        startProcessing()
        chatTTSPlayer.registerListener(sessionId, this)
    }

    /** Synthesizes one request; a success clears the error count, a failure goes to the error handling. */
    private suspend fun runRequest(request: SynthesisRequest) {
        try {
            processSynthesisRequest(request, ttsAudioConfig)
            consecutiveErrors = 0
        } catch (e: Exception) {
            // 处理合成过程中的错误
            handleProcessingError(e, request)
        }
    }

    private suspend fun handleProcessingError(error: Exception, request: SynthesisRequest) {
        // Errors are neither counted nor retried when the synthesizer is gone or cancelled, for
        // example while stop() is releasing it.
        if (synthesizer == null || synthesizer!!.isCancelled) {
            logger.warn(TAG, "Session $sessionId processing error skip, ${error.message}", error)
            return
        }

        // For one request that fails every time, attempts 0, 1 and 2 raise the count to 1, 2 and
        // 3, and the third reaches the limit below.
        consecutiveErrors++
        logger.error(TAG, "Session $sessionId processing error ($consecutiveErrors/$maxConsecutiveErrors): ${error.message}", error)

        // Three errors in a row report ERROR and drop the synthesizer, so the next request builds
        // a new one. The counter is also cleared after each successful request.
        if (consecutiveErrors >= maxConsecutiveErrors) {
            statusMessage = "Session $sessionId encountered fatal error or too many consecutive errors: ${error.message}"
            logger.warn(TAG, statusMessage)
            statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
            resetSynthesizer()
            consecutiveErrors = 0
            return
        }

        if (request.retryCount < maxRetryCount) {
            // 重试机制
            val retryRequest = request.copy(retryCount = request.retryCount + 1)
            logger.debug(TAG, "Session $sessionId retrying request (${retryRequest.retryCount}/$maxRetryCount)", )
            // The delay grows with earlier attempts: 0 ms before the first retry and 500 ms before
            // the second. It runs inside the consumer loop, so the whole queue waits. The retry runs
            // before requests already queued.
            delay(request.retryCount * 500L) // 按重试次数递增退避
            runRequest(retryRequest)
        } else {
            statusMessage = "Session $sessionId max retry attempts reached for request, error: ${error.message}"
            logger.warn(TAG, statusMessage, null)
            statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
        }
    }


    /**
     * Builds the synthesizer from the current ttsConfig only when none exists, and registering
     * this session as its listener routes its callbacks here.
     */
    private suspend fun initializeIfNeeded() {
        if (synthesizer != null) return
        // 选择合成器
        synthesizer = TTSSynthesizerFactory.createTTSSynthesizer(ttsConfig)
        synthesizer?.setListener(this)
        logger.info(TAG, "Session $sessionId TTS initialized")
    }

    // 处理单个合成请求
    private suspend fun processSynthesisRequest(request: SynthesisRequest, audioConfig: TTSAudioConfig) {
        // Only creation runs on Dispatchers.Default; the rest continues on the consumer's
        // dispatcher.
        withContext(Dispatchers.Default) {
            initializeIfNeeded()
        }
        // A new stream opens before the first segment after construction, after a complete
        // request, or after a reset, and the trace task starts with it.
        if (!streamActive) {
            ChatTTSTraceHelper.startTraceTask(scene)
            synthesizer?.startStreamSession()
            streamActive = true
            statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.SYNTHESIZING)
            logger.info(TAG, "Session $sessionId started stream session")
        }
        // Blank text sends nothing, so a ("", true) request only opens the stream if needed and
        // then closes it.
        if (request.text.isNotBlank()) {

            // Voice model, voice name and mode are fixed here; only the text and the audio config
            // vary per request.
            synthesizer?.synthesizeSegment(request.text,
                VoiceModel.QUARK_VOICE.model,
                "zh_female_quarkF531S0_ptts",
                "stream",
                audioConfig)
            logger.info(TAG, "Session $sessionId synthesized segment: '${request.text}'")
        }

        // 如果是完成信号，自动结束会话
        if (request.isComplete) {
            // Clearing streamActive makes the next request open a new stream.
            synthesizer?.endStreamSession()
            streamActive = false
            logger.info(TAG, "Session $sessionId ended stream session")
        }
    }


    /**
     * Waits one second, then starts a consumer only if none is active and requests are still
     * queued. With an empty queue nothing starts until synthesize restarts processing.
     */
    private fun restartProcessingCoroutine() {
        logger.debug(TAG, "Session $sessionId restarting synthesis processing coroutine")
        parentScope.launch {
            delay(1000)
            if (processingJob?.isActive != true && !requestChannel.isEmpty) {
                startProcessing()
            }
        }
    }

    /**
     * Records the message and reports ERROR, without counting toward consecutiveErrors.
     */
    fun onSynthesizerError(msg: String) {
        statusMessage = "TTSSynthesizer onSynthesizerError Session $sessionId onError: $msg"
        logger.warn(TAG, statusMessage)
        statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
    }

    fun setCompletionCallback(callback: CompletionCallback) {
        completionCallback = callback
    }

    fun setScene(scene: String) {
        this.scene = scene
    }

    fun setAudioDataListener(listener: TtsAudioReporter) {
        audioDataListener = listener
    }

    fun setStatusListener(listener: TtsListener) {
        statusListener = listener
    }

    /** The session still processes requests: it has started and has not been stopped. */
    fun isAlive(): Boolean = processingJob?.isActive == true

    fun isPaused(): Boolean = playerStatus == TTSPlayerStatus.PAUSED

    suspend fun stop() {
        // Cancelling the channel first drops queued requests and makes later trySend calls fail,
        // so synthesize reports ERROR after stop.
        requestChannel.cancel()
        synthesizer?.disconnect()
        synthesizer?.release()
        synthesizer = null
        processingJob?.cancel()
        // Joining waits until the consumer coroutine has finished before playback is stopped
        // below.
        processingJob?.join()
        processingJob = null
        streamActive = false
        isSynthesisContentComplete.value = false
        ttsSessionSynthesisComplete.value = false

        try {
            // Playback is stopped only if onChunk has handed audio to the player, and the player
            // is released either way.
            if (audioStarted) {
                chatTTSPlayer.stopPlayback(sessionId)
                audioStarted = false
            }
        } catch (e: Exception) {
            logger.debug(TAG, "Session $sessionId error stopping audio: ${e.message}")
        } finally {
            chatTTSPlayer.release()
        }
        // Going to IDLE fires onPlaybackStopped if the player was playing.
        updatePlayerStatus(TTSPlayerStatus.IDLE)
        // The synthesizer is already null here, so this only clears streamActive again and logs.
        resetSynthesizer()
        lastSynthesizedContent = null
        statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.IDLE)
        statusListener?.onPlayerStatusChanged(TTSPlayerStatus.IDLE)
        // The listener is dropped last, so it still receives the two IDLE notifications above.
        statusListener = null
        logger.info(TAG, "Session $sessionId stopped")
    }


    /**
     * Enqueues text without waiting for synthesis; the consumer coroutine does the work later.
     */
    fun synthesize(text: String, isComplete: Boolean) {
        // Stores this call's isComplete and logs a warning if the previous value was already true.
        if (isSynthesisContentComplete.getAndSet(isComplete)) {
            logger.warn(TAG, "synthesize warn, isSynthesisContentComplete=$isSynthesisContentComplete")
        }

        // Falls back to the raw text when cleaning leaves only blanks.
        val cleanedText = MarkdownStreamingProcessor.cleanMarkdown(text)
        val finalText = if (cleanedText.isNotBlank()) {
            cleanedText
        } else {
            text
        }

        // Only the session that ChatTTSManager reports as current may enqueue; any other session
        // reports ERROR and drops the text.
        if (ChatTTSManager.getCurrentSession()?.sessionId != this.sessionId) {
            statusMessage = "Session $sessionId is not active, ignoring synthesize request"
            logger.warn(TAG, statusMessage)
            statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
            return
        }

        // Revives the consumer if it has ended, for example after an exception escaped the loop.
        if (processingJob?.isActive != true) {
            logger.debug(TAG, "Session $sessionId processing coroutine not active, restarting")
            startProcessing()
        }

        val maxSegmentSize = 1000

        // Text is cut into chunks of 1000 characters, so 2500 characters give pieces of 1000, 1000
        // and 500, and blank pieces are dropped.
        val segments = if (finalText.length <= maxSegmentSize) {
            if (finalText.isNotBlank()) {
                listOf(finalText)
            } else {
                emptyList()
            }
        } else {
            val segments = mutableListOf<String>()
            var startIndex = 0

            while (startIndex < finalText.length) {
                val endIndex = minOf(startIndex + maxSegmentSize, finalText.length)
                val segment = finalText.substring(startIndex, endIndex)
                if (segment.isNotBlank()) {
                    segments.add(segment)
                }
                startIndex = endIndex
            }
            segments
        }

        // With nothing to speak, a completed call still enqueues ("", true) so that an open stream
        // gets closed.
        if (segments.isEmpty()) {
            if (isComplete) {
                val request = SynthesisRequest("", true)
                val result = requestChannel.trySend(request)
                result.onFailure { error ->
                    statusMessage = "Session $sessionId failed to send synthesis request: ${error?.message}"
                    logger.warn(TAG, statusMessage)
                    statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
                }
            }
            return
        }

        // Only the last segment carries isComplete, so the stream ends after all pieces of this
        // text.
        segments.forEachIndexed { index, segment ->
            val isLastSegment = index == segments.size - 1
            val segmentIsComplete = isLastSegment && isComplete

            val request = SynthesisRequest(segment, segmentIsComplete)
            val result = requestChannel.trySend(request)

            // Both lambdas are inline, so the return below leaves synthesize itself, and the
            // segments after a failed one are not sent.
            result.onFailure { error ->
                statusMessage = "Session $sessionId failed to send synthesis request for segment ${index + 1}: ${error?.message}"
                logger.warn(TAG, statusMessage)
                statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
                return
            }

            logger.info(TAG, "Session $sessionId sent synthesis request for segment ${index + 1}/${segments.size}, length=${segment.length}, isComplete=$segmentIsComplete")
        }
    }

    /**
     * Each call passes the whole markdown received so far, and only the part beyond what was
     * already submitted is sent.
     */
    fun synthesizeStreamMarkdown(markdown: String, isComplete: Boolean) {
        if (isSynthesisContentComplete.getAndSet(isComplete)) {
            logger.warn(TAG, "synthesizeStreamMarkdown warn, isSynthesisContentComplete=$isSynthesisContentComplete")
        }
        val cleanedContent = MarkdownStreamingProcessor.cleanMarkdown(markdown)
        if (cleanedContent.isNotBlank()) {
            if (lastSynthesizedContent?.isNotEmpty() == true) {
                // Growth counts only while supportsStreaming() is true; otherwise the new text is
                // not sent here.
                if (cleanedContent.length > lastSynthesizedContent!!.length && supportsStreaming()) {
                    val delta = cleanedContent.length - lastSynthesizedContent!!.length
                    // 否则至少达到一定长度再提交, 避免频繁提交
                    if (isComplete || delta >= MIN_DELTA_LENGTH) {
                        val deltaToSpeak = cleanedContent.substring(lastSynthesizedContent!!.length)
                        lastSynthesizedContent = cleanedContent
                        logger.info(TAG, "synthesizeStreamMarkdown isComplete=$isComplete lastSynthesizedContent=$lastSynthesizedContent")
                        synthesize(deltaToSpeak, isComplete)
                    } else {
                        logger.info(TAG, "synthesizeStreamMarkdown skip delta, isComplete=$isComplete, delta=$delta}")
                    }
                } else if (isComplete && supportsStreaming()) {
                    val remainingContent = if (cleanedContent.length > lastSynthesizedContent!!.length) {
                        cleanedContent.substring(lastSynthesizedContent!!.length)
                    } else {
                        ""
                    }

                    if (remainingContent.isNotBlank()) {
                        // 先提交剩余内容
                        lastSynthesizedContent = cleanedContent
                        logger.info(TAG, "synthesizeStreamMarkdown force synthesize remaining content: '$remainingContent', isComplete=$isComplete")
                        synthesize(remainingContent, true)
                    }else{
                        logger.info(TAG, "synthesizeStreamMarkdown end isComplete=$isComplete")
                        // An empty completed call becomes the ("", true) request, which only ends
                        // the stream.
                        synthesize("", true)
                    }
                }
            } else {
                // The first submission waits for at least MIN_DELTA_LENGTH cleaned characters
                // unless the call is complete, and it does not check supportsStreaming.
                if (isComplete || cleanedContent.length >= MIN_DELTA_LENGTH) {
                    lastSynthesizedContent = cleanedContent
                    logger.info(TAG, "synthesizeStreamMarkdown isComplete=$isComplete")
                    // 初始首包或者完成时直接播报
                    synthesize(cleanedContent, isComplete)
                } else {
                    logger.info(TAG, "synthesizeStreamMarkdown skip, isComplete=$isComplete")
                }
            }
        } else {
            logger.info(TAG, "synthesizeStreamMarkdown empty content isComplete=$isComplete")
            // Only a completed call acts here: if content was already sent it ends the stream,
            // otherwise it reports ERROR.
            if (supportsStreaming() && isComplete) {
                if (lastSynthesizedContent != null && lastSynthesizedContent!!.isNotEmpty()) {
                    synthesize("", true)
                } else {
                    statusMessage = "synthesizeStreamMarkdown error: no valid content to synthesize"
                    logger.warn(TAG, statusMessage)
                    statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
                }
            }
        }
    }

    /**
     * False while no synthesizer exists or while it reports no active session.
     */
    fun supportsStreaming(): Boolean {
        return synthesizer?.isSessionActive ?: false
    }

    fun isSynthesisContentComplete(): Boolean = isSynthesisContentComplete.value

    fun isSessionSynthesisComplete(): Boolean = ttsSessionSynthesisComplete.value


    override fun onResumePlay(isNewPlay: Boolean) {
        logger.info(TAG, "TTSPlayer Session $sessionId onResumePlay")
        updatePlayerStatus(TTSPlayerStatus.PLAYING)
    }

    /**
     * Forwards each chunk to the reporter and then to the player under this sessionId, pairing the
     * configured format and rate with the chunk's own sampleRate and mode.
     */
    override fun onChunk(audioData: String, sampleRate: Int, mode: Boolean) {
        val currentSessionId = sessionId
        val config = ttsAudioConfig
        try {
            audioDataListener?.onAudioChunk(audioData, sampleRate, mode)
            chatTTSPlayer.play(currentSessionId,
                audioData,
                config.format,
                config.sampleRate,
                sampleRate,
                mode
            )
            // Marks that stop() must stop playback for this session.
            audioStarted = true
            logger.info(TAG, "Session $currentSessionId onAudioDataReceived: size=${audioData.length} segment=$sampleRate isComplete=$mode")
        } catch (e: Exception) {
            logger.error(TAG, "Session $currentSessionId failed to play TTS audio", e)
            // A failure to hand audio to the reporter or the player sets ERROR, and the chunk is
            // not retried.
            updatePlayerStatus(TTSPlayerStatus.ERROR)
        }
    }

    override fun onPausePlay(isByPhoneCall: Boolean) {
        logger.verbose(TAG, "TTSPlayer Session $sessionId onPausePlay")
        updatePlayerStatus(TTSPlayerStatus.PAUSED)
    }

    override fun onStartPlay() {
        logger.verbose(TAG, "TTSPlayer Session $sessionId onStartPlay")
        updatePlayerStatus(TTSPlayerStatus.PLAYING)
    }
    override fun onPlayComplete() {
        logger.verbose(TAG, "TTSPlayer Session $sessionId onPlayComplete")
        updatePlayerStatus(TTSPlayerStatus.COMPLETE)
    }

    override fun onDestroyPlay() {
        logger.info(TAG, "TTSPlayer Session $sessionId onDestroyPlay")
        updatePlayerStatus(TTSPlayerStatus.IDLE)
    }

    /**
     * Maps synthesizer states onto listener statuses; states not matched below are only logged.
     */
    override fun onStateChanged(state: TTSSynthesizer.SessionState) {
        logger.info(TAG, "Session $sessionId TTSSynthesizer onStateChanged: ${state.name}")
        when (state) {
            TTSSynthesizer.SessionState.Idle -> {
                statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.IDLE)
            }
            TTSSynthesizer.SessionState.Complete -> {
                // Logs when Complete arrives again while the flag is still set from an earlier
                // one.
                if (ttsSessionSynthesisComplete.getAndSet(true)) {
                    logger.debug(TAG, "Session complete warn, ttsSessionSynthesisComplete=$ttsSessionSynthesisComplete")
                }
                statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.COMPLETE)
            }
            is TTSSynthesizer.SessionState.Error -> {
                statusMessage = "Session $sessionId TTSSynthesizer error: ${state.message}"
                // Reads the error code from the current synthesizer, or -1 if it has already been
                // released.
                lastErrorCode = synthesizer?.errorCode ?: -1
                logger.warn(TAG, statusMessage)
                statusListener?.onSynthesizerStatusChanged(TTSSynthesizerStatus.ERROR)
            }
            else -> {
            }
        }

        // After Complete the synthesizer is disconnected in a separate coroutine, so this callback
        // returns without waiting; the field stays set, and initializeIfNeeded keeps that object
        // for later requests.
        if(state is TTSSynthesizer.SessionState.Complete){
            parentScope.launch {
                withContext(Dispatchers.Default){
                    synthesizer?.disconnect()
                }
            }
        }
    }



    /**
     * One unit of work for the consumer; empty text with isComplete only ends the stream, and each
     * retry raises retryCount through copy.
     */
    data class SynthesisRequest(
        val text: String,
        val isComplete: Boolean,
        val retryCount: Int = 0
    )

    companion object{
        private const val TAG = "TTSSession"
    }

    /** Hears when a session's playback starts, stops and completes. */
    interface CompletionCallback {
        /**
         * Called each time the player status enters COMPLETE.
         */
        fun onSessionCompleted(sessionId: String)

        /**
         * Called when isPlaying() turns true.
         */
        fun onPlaybackStarted(sessionId: String)

        /**
         * Called when isPlaying() turns false, including the IDLE set by stop() while the player
         * was playing.
         */
        fun onPlaybackStopped(sessionId: String)
    }
}
