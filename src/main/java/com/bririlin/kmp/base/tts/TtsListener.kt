package com.bririlin.kmp.base.tts

/**
 * Follows a TTS session: the state of its synthesis and of its playback, and the playback events
 * of the player. Listeners override the callbacks they need.
 */
interface TtsListener {

    fun onSynthesizerStatusChanged(status: TTSSynthesizerStatus) {}

    fun onPlayerStatusChanged(status: TTSPlayerStatus) {}

    /** Playback started for the first time. */
    fun onStartPlay() {}

    /** Playback resumed; [isNewPlay] when it starts over rather than continuing. */
    fun onResumePlay(isNewPlay: Boolean) {}

    /** Playback paused; [isByPhoneCall] when a call took the audio focus. */
    fun onPausePlay(isByPhoneCall: Boolean) {}

    /** Everything queued has been played. */
    fun onPlayComplete() {}

    /** The player was released. */
    fun onDestroyPlay() {}

    /** The session was cancelled. */
    fun onCancel() {}

    /** The session was resumed. */
    fun onResume() {}

    /** The session was finished: no more audio comes. */
    fun onFinish() {}

    /** The session's playback ended; [isError] when it ended by an error. */
    fun onSessionEnd(isError: Boolean) {}

    /** The session's audio was muted or unmuted. */
    fun onMuteChanged(isMuted: Boolean) {}
}
