package com.bririlin.kmp.base.tts

/**
 * The audio player TTS sessions play through. Each session, keyed by its id, queues the audio
 * chunks it synthesises and is told about playback through its [TtsListener].
 */
interface SessionParams {

    /** Registers the listener of session [sessionId], replacing an earlier one. */
    fun addListener(sessionId: String, listener: TtsListener)

    fun onAudioFrame(sessionId: String?, frame: ByteArray, isLast: Boolean)

    fun onSegmentEvent(sessionId: String?, index: Int, text: String?)

    /**
     * Queues one chunk of audio ([audioContent], Base64) of session [ttsSessionId] in [format] at
     * [sampleRate] Hz; [isLast] marks the last chunk of the session.
     */
    fun playTTS(ttsSessionId: String, audioContent: String, format: String, sampleRate: Long, index: Int, isLast: Boolean)

    fun onTtsEvent(sessionId: String?, position: Long, first: Boolean, last: Boolean)

    /** Stops the playback of session [sessionId]. */
    fun stopTTS(sessionId: String)

    fun cancelSession(sessionId: String)

    fun resumeSession(sessionId: String)

    fun finishSession(sessionId: String)

    fun onSessionEnd(sessionId: String, isError: Boolean)

    fun setMuted(sessionId: String, isMuted: Boolean)

    /** Releases the player. */
    fun release()

    /** The same as [addListener]. */
    fun registerListener(sessionId: String, listener: TtsListener) = addListener(sessionId, listener)

    /** The same as [stopTTS]. */
    fun stopPlayback(sessionId: String) = stopTTS(sessionId)

    /** The same as [playTTS]. */
    fun play(sessionId: String, audioContent: String, format: String, sampleRate: Int, index: Int, isLast: Boolean) =
        playTTS(sessionId, audioContent, format, sampleRate.toLong(), index, isLast)
}
