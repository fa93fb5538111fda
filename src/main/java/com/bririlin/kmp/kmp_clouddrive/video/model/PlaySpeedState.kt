/*
 * Holds the user's speed choice together with the current gesture state, and derives the speed
 * playback should use.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class PlaySpeedState(
    val user: UserPlaySpeedState = UserPlaySpeedState.Selected(PlaySpeed.SPEED_100),
    val gesture: PlaySpeedGestureState = PlaySpeedGestureState.Idle
) {
    /**
     * A Pressing or Locked gesture overrides user.speed; only Idle falls back to it.
     */
    val effectiveSpeed: PlaySpeed
        get() = when (val gesture = gesture) {
            PlaySpeedGestureState.Idle -> user.speed

            is PlaySpeedGestureState.Pressing -> gesture.speed

            is PlaySpeedGestureState.Locked -> gesture.speed
        }
}
