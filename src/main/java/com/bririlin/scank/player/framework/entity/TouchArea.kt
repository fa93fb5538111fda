package com.bririlin.scank.player.framework.entity

/** The part of the player a gesture lands on: the left or right half, or (taps only) the centre. */
enum class TouchArea {
    LEFT,
    CENTER,
    RIGHT
}
