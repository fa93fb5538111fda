/*
 * Adapts the speed-gesture controller's beginGesture into a (MotionEvent) -> Boolean function and
 * passes its result straight back.
 */
package com.alrivik.feature.player.ui

import android.view.MotionEvent
import com.alrivik.feature.player.ui.playspeed.lock.PlaySpeedGestureController

internal class BeginGestureFunction(
    private val controller: PlaySpeedGestureController
) : (MotionEvent) -> Boolean {

    override fun invoke(event: MotionEvent): Boolean = controller.beginGesture(event)
}
