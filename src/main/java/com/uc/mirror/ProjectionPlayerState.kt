package com.uc.mirror

/** The play state of the receiving device's player. */
enum class ProjectionPlayerState {
    NONE,
    TRANSITIONING,
    PLAYING,
    PAUSE,
    STOP
}
