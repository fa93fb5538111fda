package com.alrivik.feature.player.notification.ui

/** Day or night look of the media notification: DAY uses the dark icon set, NIGHT the light one. */
enum class ThemeMode {
    DAY,
    NIGHT,
}
