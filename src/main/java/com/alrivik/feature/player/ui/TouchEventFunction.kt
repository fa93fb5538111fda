/*
 * Adapts the speed-gesture controller's onTouchEvent into a (MotionEvent) -> Unit function that
 * forwards every event it receives.
 */
package com.alrivik.feature.player.ui

import android.view.MotionEvent
import com.alrivik.feature.player.ui.playspeed.lock.PlaySpeedGestureController

internal class TouchEventFunction(
    private val controller: PlaySpeedGestureController
) : (MotionEvent) -> Unit {

    override fun invoke(event: MotionEvent) {
        controller.onTouchEvent(event)
    }
}
