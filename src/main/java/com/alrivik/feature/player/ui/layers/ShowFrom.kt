package com.alrivik.feature.player.ui.layers

/** The side of the player screen that a panel or dialog slides in from. */
enum class ShowFrom {
    Left,
    Right,
    Bottom
}
