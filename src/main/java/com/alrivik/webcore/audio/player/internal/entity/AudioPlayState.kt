package com.alrivik.webcore.audio.player.internal.entity

/**
 * Playback state of the web audio player, forwarded to the page as AudioContext events.
 */
enum class AudioPlayState {
    IDLE,
    PREPARED,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETED,
    STOPPED,
    ERROR
}
