package com.bririlin.scank.player.framework.entity

/** The state of the scan app's video player. */
enum class PlayState {
    UNKNOWN,
    READY,
    BUFFERING,
    PLAYING,
    PAUSE,
    COMPLETED,
    ERROR
}
