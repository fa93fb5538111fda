package com.bririlin.novelsdk.kmp.podcast.cache

/** The podcast player's state as the novel side keeps it in its play-state cache. */
enum class PlayerState {
    Idle,
    Playing,
    Pause,
    Stop
}
