/*
 * Plays base64-encoded TTS audio chunks for AI chat sessions by queueing them into an unbounded
 * channel that a single coroutine drains, so chunks play one at a time in the order playTTS
 * received them. A chunk with index 0 resets its session and starts a new track through
 * AudioPlayerManager, while later chunks are appended, and the "end" marker flags the final one.
 * Session lifecycle calls forward to the listener registered for that session id and start or stop
 * the audio event collector. The collector's focus-loss and headphone callbacks pause every
 * registered session. release tears down the consumer, channel and scope, and a later playTTS
 * rebuilds them.
 */
package com.alrivik.feature.aichat

import android.text.TextUtils
import android.util.Base64
import com.bririlin.kmp.base.tts.SessionParams
import com.bririlin.kmp.base.tts.TtsListener
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.livechat.audioplayer.AudioPlayerManager
import com.alrivik.feature.livechat.audioplayer.AudioTrackConfig
import com.alrivik.feature.livechat.audioplayer.AudioTrackParams
import com.alrivik.feature.livechat.base.AudioEventCollector
import com.alrivik.feature.livechat.tts.TTSData
import com.alrivik.feature.livechat.tts.TtsManager
import errors.ErrorReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import livechat.util.AudioFocusListener
import org.jetbrains.annotations.TestOnly
import appconfig.AppConfig
import appcontext.AppContextHolder
import playback.PlayerControl

/**
 * AI聊天场景的TTS播放器实现
 */
class ChatTTSPlayerImpl : SessionParams, PlayerControl {

    /**
     * Keyed by session id, so a second addListener for the same id replaces the first; these keys
     * are the sessions the focus callbacks pause.
     */
    val listeners = mutableMapOf<String, TtsListener>()

    /**
     * segment holds the raw index even for the last chunk; the "end" marker lives only in
     * ttsData.segment.
     */
    data class AudioTask(val ttsData: TTSData, val segment: Int, val sessionId: String)

    /**
     * Created on the first playTTS and set back to null by release.
     */
    private var taskChannel: Channel<AudioTask>? = null
    private var playJob: Job? = null

    /**
     * A var because release cancels it and playTTS then swaps in a fresh scope; SupervisorJob
     * keeps one failed child from cancelling the rest.
     */
    private var scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + ErrorHandler())

    /**
     * Lazy, so the collector and its focus listener are built only when the first lifecycle call
     * needs them.
     */
    private val collectorLazy = lazy { AudioEventCollector(AppContextHolder.getContext(), createAudioFocusListener()) }

    private val collector: AudioEventCollector
        get() = collectorLazy.value

    private val lock = Object()

    @TestOnly
    private val debugDumper = TtsDebugRecorder()

    /**
     * Reports and logs any exception that escapes a coroutine launched in the scope.
     */
    private class ErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.instance.report(exception)
            ULog.e("ChatTTSPlayerImpl", "chat tts player error", exception)
        }
    }

    override fun addListener(sessionId: String, listener: TtsListener) {
        listeners[sessionId] = listener
    }

    override fun onAudioFrame(sessionId: String?, frame: ByteArray, isLast: Boolean) {
    }

    override fun onSegmentEvent(sessionId: String?, index: Int, text: String?) {
    }

    override fun playTTS(ttsSessionId: String, audioContent: String, format: String, sampleRate: Long, index: Int, isLast: Boolean) {
        // A coroutine launched into a cancelled scope never runs its body, so the scope is
        // recreated first after release.
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + ErrorHandler())
        }
        // Ensure playback job is started (lazy singleton)
        if (taskChannel == null) {
            // Double-checked creation, so concurrent first calls end up with one channel and one
            // consumer.
            synchronized(lock) {
                if (taskChannel == null) {
                    taskChannel = Channel(Channel.UNLIMITED)
                    playJob = scope.launch {
                        // Reads the field again inside the coroutine and exits if release has
                        // already cleared it.
                        val channel = taskChannel ?: return@launch
                        // Suspends while the channel is empty and ends once the channel is closed.
                        for (task in channel) {
                            // Catching per task keeps the consumer alive after a bad chunk, such
                            // as undecodable base64.
                            try {
                                playAudioTask(task)
                            } catch (e: Exception) {
                                ErrorReporter.instance.report(e)
                                ULog.e("ChatTTSPlayerImpl", "chat tts player error", e)
                            }
                        }
                    }
                }
            }
        }

        val data = TTSData().apply {
            this.content = audioContent
            // For example, index 3 with isLast false gives "3", and any index with isLast true
            // gives "end".
            this.segment = if (isLast) "end" else index.toString()
            this.format = format
            this.sampleRate = sampleRate
        }
        try {
            // trySend is safe to call from multiple threads
            val result = taskChannel?.trySend(AudioTask(data, index, ttsSessionId))
            if (result?.isFailure == true) {
                // channel closed or buffer overflow (unlikely with UNLIMITED)
                ULog.e("ChatTTSPlayerImpl", "Failed to send audio task: ${result.exceptionOrNull()}")
            }
        } catch (e: Exception) {
            ULog.e("ChatTTSPlayerImpl", "chat tts player error", e)
        }
    }

    private fun playAudioTask(task: AudioTask) {
        // Empty content becomes a zero-length frame, so an end marker without audio still reaches
        // the player.
        val data = if (TextUtils.isEmpty(task.ttsData.content)) {
            ByteArray(0)
        } else {
            Base64.decode(task.ttsData.content, Base64.DEFAULT)
        }

        // Picks the Format whose rate equals the sample rate; an unmatched rate falls back to
        // PCM_24K.
        val format = AudioTrackConfig.Format.entries.firstOrNull { it.rate.toLong() == task.ttsData.sampleRate } ?: AudioTrackConfig.Format.PCM_24K
        // Index 0 always takes this branch, even when it is also the last chunk, so no end flag is
        // passed in that case.
        if (task.segment == 0) {
            TtsManager.prepare()
            AudioPlayerManager.getInstance().reset(task.sessionId)
            val params = AudioTrackParams.create()
                .sessionId(task.sessionId)
                .data(data)
                .listener(this@ChatTTSPlayerImpl)
                .format(format)
                .codeType(
                    AudioTrackConfig.AudioCodeType.entries.firstOrNull { it.type == task.ttsData.format } ?: AudioTrackConfig.AudioCodeType.PCM
                )
                .bufferTime(task.ttsData.bufferTime.toFloat() / 1000)
                .build()

            AudioPlayerManager.getInstance().play(AppContextHolder.getContext(), params)
        } else {
            // The final-segment flag is true only when the marker is "end"; numbered chunks pass
            // false.
            AudioPlayerManager.getInstance().playSegment(
                AppContextHolder.getContext(), task.sessionId, data, TextUtils.equals(task.ttsData.segment, "end"), format, false, this
            )
        }

        // The config flag is read again for each chunk, so dumping can be toggled while a session
        // plays.
        if (AppConfig.getInstance().getBoolean("qk_ai_chat_native_tts_debug", false)) {
            debugDumper.appendAudio(data, task.sessionId, task.segment, task.ttsData.sampleRate)
        }

    }


    private fun createAudioFocusListener(): AudioFocusListener {
        return object : AudioFocusListener {
            override fun onDuckLossFocus() {
                listeners.keys.forEach { pauseTTS(it) }
            }

            override fun onGainFocus() {
            }

            override fun onHeadphonePluck() {
                listeners.keys.forEach { pauseTTS(it) }
            }

            override fun onLossFocus() {
                listeners.keys.forEach { pauseTTS(it) }
            }

            override fun onTransientLossFocus() {
                listeners.keys.forEach { pauseTTS(it) }
            }
        }
    }

    override fun onTtsEvent(sessionId: String?, position: Long, first: Boolean, last: Boolean) {
    }

    override fun stopTTS(sessionId: String) {
        // Acts only on non-empty ids that the player manager knows; the debug dump is closed
        // either way.
        if (sessionId.isNotEmpty() && AudioPlayerManager.getInstance().hasSession(sessionId)) {
            AudioPlayerManager.getInstance().reset(sessionId)
            AudioPlayerManager.getInstance().remove(sessionId)
        }
        if (AppConfig.getInstance().getBoolean("qk_ai_chat_native_tts_debug", false)) {
            debugDumper.endSession()
        }
        ULog.d("ChatTTSPlayerImpl", "stopTTS session id:$sessionId")
    }

    fun pauseTTS(sessionId: String) {
        if (sessionId.isNotEmpty() && AudioPlayerManager.getInstance().hasSession(sessionId)) {
            AudioPlayerManager.getInstance().pause(sessionId, false)
        }
        ULog.d("ChatTTSPlayerImpl", "pauseTTS session id:$sessionId")
    }

    /**
     * Cancel and resume stop the collector, while finish and session end start and activate it, so
     * focus handling runs only between sessions.
     */
    override fun cancelSession(sessionId: String) {
        listeners[sessionId]?.onCancel()
        collector.stop()
    }

    override fun resumeSession(sessionId: String) {
        listeners[sessionId]?.onResume()
        collector.stop()
    }

    override fun finishSession(sessionId: String) {
        listeners[sessionId]?.onFinish()
        collector.start()
        collector.activate()
    }

    override fun onSessionEnd(sessionId: String, isError: Boolean) {
        listeners[sessionId]?.onSessionEnd(isError)
        collector.start()
        collector.activate()
    }

    override fun setMuted(sessionId: String, isMuted: Boolean) {
        listeners[sessionId]?.onMuteChanged(isMuted)
    }

    /**
     * Queued tasks are dropped. Nulling the channel and cancelling the scope let the next playTTS
     * build a new consumer.
     */
    override fun release() {
        playJob?.cancel()
        listeners.clear()
        taskChannel?.close()
        taskChannel = null
        scope.cancel()
        if (AppConfig.getInstance().getBoolean("qk_ai_chat_native_tts_debug", false)) {
            debugDumper.endSession()
        }
    }
}
