package com.bririlin.kmp.base.tts

/** The state of TTS playback. */
enum class TTSPlayerStatus {
    IDLE,
    PLAYING,
    PAUSED,
    COMPLETE,
    ERROR;

    fun isPlaying(): Boolean = this == PLAYING
}
