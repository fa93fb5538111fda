/*
 * Keeps a registry of text-to-speech sessions with one current session, and stops the previous
 * current session whenever a new one is created. Creating, stopping and clearing sessions all run
 * under one Mutex, while every session shares the coroutine scope, the global play flag and the
 * listener set. Each session reports playback start and stop through a callback that recounts
 * whether any session is playing, and listeners are notified only when that answer flips. Uncaught
 * coroutine failures are reported, logged and forwarded to the current session. After release, the
 * shared scope stays cancelled.
 */
package com.bririlin.kmp.base.tts

import storage.CacheStorageType
import errors.ErrorReporter
import logging.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.ConcurrentHashMap
import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ChatTTSManager {
    
    /**
     * Keyed by generated session id; a concurrent map because the error handler and the session
     * callbacks read it without taking the mutex.
     */
    private val sessions: MutableMap<String, TTSSession> = ConcurrentHashMap()
    @Volatile
    private var currentSessionId: String? = null
    
    /**
     * The counter part of each id keeps ids unique even when two sessions are created in the same
     * millisecond.
     */
    private val sessionCounter = atomic(1)
    
    private val mutex = Mutex()
    
    // Global play state management
    private val globalPlaying: AtomicBoolean = atomic(false)
    
    // Play state listeners
    private val playStateListeners = mutableSetOf<PlayStateListener>()
    
    /**
     * Receives the new global value, and only when it differs from the previous one.
     */
    interface PlayStateListener {
        fun onPlayStateChanged(isPlaying: Boolean)
    }
    
    private var config: ChatTTSConfig = ChatTTSConfig()
    
    init {
        // Constructed once at load; the result is not kept
        TTSAudioConfig()
    }
    
    // Global coroutine scope for TTS tasks
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineErrorHandler())
    
    // Error handler for coroutine exceptions (synthesizer errors, etc.)
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Runs for failures in any coroutine of the shared scope, and the SupervisorJob keeps one
        // failure from cancelling sibling tasks. Only the current session is told, even if the
        // failing coroutine belonged to an older session.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.instance.report(exception)
            Logger.instance.e("ChatTTSManager", "chat tts synthesizer error", exception)
            // Notify current session about the error
            val sessionId = currentSessionId
            if (sessionId != null) {
                val session = sessions[sessionId]
                if (session != null) {
                    session.onSynthesizerError("TTSSynthesizer error: ${exception.message}")
                }
            }
        }
    }
    
    // Session completion callback
    private class SessionCallback : TTSSession.CompletionCallback {
        override fun onSessionCompleted(sessionId: String) {
            Logger.instance.i("ChatTTSManager", "Session completed: $sessionId")
        }
        
        override fun onPlaybackStarted(sessionId: String) {
            Logger.instance.i("ChatTTSManager", "Playback started for session: $sessionId")
            // Start and stop events never set the flag directly; they trigger a full recount over
            // all sessions.
            updatePlayState()
        }
        
        override fun onPlaybackStopped(sessionId: String) {
            Logger.instance.i("ChatTTSManager", "Playback stopped for session: $sessionId")
            updatePlayState()
        }
    }
    
    // Update global play state based on all sessions
    private fun updatePlayState() {
        val anyPlaying = sessions.values.any { it.playerStatus.isPlaying() }
        val wasPlaying = globalPlaying.value
        
        // Example: wasPlaying false and one session now playing, so compareAndSet(false, true)
        // succeeds and listeners get true. If nothing changed, the swap of equal values succeeds
        // but the second test skips notifying. If another thread changed the flag in between, the
        // swap fails and this call notifies no one.
        if (globalPlaying.compareAndSet(wasPlaying, anyPlaying) && wasPlaying != anyPlaying) {
            Logger.instance.i("ChatTTSManager", "Global play state changed: $wasPlaying -> $anyPlaying")
            // Notify listeners
            playStateListeners.forEach { listener ->
                try {
                    listener.onPlayStateChanged(anyPlaying)
                } catch (e: Exception) {
                    Logger.instance.e("ChatTTSManager", "Error notifying global play state listener", e)
                }
            }
        }
    }
    
    // Get current active session (the most recently created one)
    fun getCurrentSession(): TTSSession? {
        // Null after stopAllSessions, or after stopSession on the current id.
        return currentSessionId?.let { sessions[it] }
    }
    
    suspend fun createSession(params: SessionParams): TTSSession {
        return mutex.withLock {
            // For example "tts_3_" followed by the current epoch milliseconds.
            val sessionId = "tts_${sessionCounter.getAndIncrement()}_${System.currentTimeMillis()}"
            
            // Stop previous session if exists
            currentSessionId?.let { prevId ->
                sessions[prevId]?.stop()
            }
            
            // Each session gets its own copy of the config in effect at creation, so a later
            // setConfig reaches only new sessions.
            val sessionConfig = config.copy()
            
            // Read audio config from cache
            val configStr = CacheStorageType.DEFAULT.getString("tts_audio_config")
            // An empty cached string and malformed JSON both fall back to a default
            // TTSAudioConfig.
            val audioConfig = try {
                if (configStr.isNotEmpty()) {
                    TTSAudioConfig.fromJson(configStr)
                } else {
                    TTSAudioConfig()
                }
            } catch (e: Exception) {
                TTSAudioConfig()
            }
            
            val session = TTSSession(sessionId, params, scope, sessionConfig, audioConfig)
            
            // Set completion callback
            session.setCompletionCallback(SessionCallback())
            
            // The stopped previous session stays in the map until stopSession or stopAllSessions
            // removes it, so it is still counted by updatePlayState.
            sessions[sessionId] = session
            currentSessionId = sessionId
            
            Logger.instance.i("ChatTTSManager", "Created TTS session: $sessionId")
            session
        }
    }
    
    /**
     * Sessions are stopped before the scope is cancelled.
     */
    suspend fun release() {
        stopAllSessions()
        playStateListeners.clear()
        scope.cancel()
        Logger.instance.i("ChatTTSManager", "Released all resources")
    }

    /**
     * Not guarded by the mutex.
     */
    fun setConfig(config: ChatTTSConfig) {
        this.config = config
        Logger.instance.i("ChatTTSManager", "TTS config updated: bizId=${this.config.bizId}, host=${this.config.host}")
    }

    suspend fun stopAllSessions() {
        mutex.withLock {
            // Each stop runs while the mutex is held, before the map is emptied.
            sessions.values.forEach { it.stop() }
            sessions.clear()
            currentSessionId = null
            Logger.instance.i("ChatTTSManager", "Stopped all TTS sessions")
        }
    }
    
    /**
     * Stops and drops every session, then brings the global play state back in line (no session
     * left means not playing), so listeners hear of the stop. Returns once all is done.
     */
    suspend fun stopAndResetTTSSync() {
        stopAllSessions()
        updatePlayState()
    }

    /**
     * An unknown id does nothing; currentSessionId is cleared only when it names the removed
     * session.
     */
    suspend fun stopSession(sessionId: String) {
        mutex.withLock {
            sessions[sessionId]?.let {
                it.stop()
                sessions.remove(sessionId)
                if (currentSessionId == sessionId) {
                    currentSessionId = null
                }
                Logger.instance.i("ChatTTSManager", "Stopped and removed TTS session: $sessionId")
            }
        }
    }
}
