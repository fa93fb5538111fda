package com.alrivik.feature.player.notification.api

/** Play state shown by the media notification; Loading shows the same play icon as Paused. */
enum class PlayingStatus {
    Playing,
    Loading,
    Paused,
}
