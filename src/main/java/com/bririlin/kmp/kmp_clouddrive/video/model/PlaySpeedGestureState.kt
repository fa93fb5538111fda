/*
 * Three exclusive gesture states: no gesture, a press holding a speed, or a locked speed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

sealed class PlaySpeedGestureState {
    object Idle : PlaySpeedGestureState()

    data class Pressing(
        val speed: PlaySpeed
    ) : PlaySpeedGestureState()

    data class Locked(
        val speed: PlaySpeed
    ) : PlaySpeedGestureState()
}
