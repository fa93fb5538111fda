/*
 * Tracks one touch gesture: the latest pointer position, where it went down, the gesture's down
 * time and whether it has left the touch slop. update is fed each MotionEvent; an ACTION_DOWN
 * resets the state, and any other action refreshes the position and may set the moved flag.
 */
package com.alrivik.chat_native.contentview.markdown

import android.view.MotionEvent
import android.view.ViewConfiguration
import appcontext.AppContextHolder
import kotlin.math.abs

data class TouchEventInfo(
    var x: Float,
    var y: Float,
    private var downX: Float,
    private var downY: Float,
    var downtime: Long,
    private var hasMoved: Boolean = false
) {

    /**
     * Lets callers tell whether an event belongs to the gesture already being tracked.
     */
    fun isSameDownTime(downtime: Long): Boolean = this.downtime == downtime

    fun isMoved(): Boolean = hasMoved

    fun update(event: MotionEvent?) {
        event ?: return

        if (event.action == MotionEvent.ACTION_DOWN) {
            x = event.x
            y = event.y
            downX = event.x
            downY = event.y
            downtime = event.downTime
            hasMoved = false
        } else {
            x = event.x
            y = event.y
            downtime = event.downTime
            // Once set, the moved flag stays true until the next ACTION_DOWN, even if the pointer
            // comes back inside the slop. A move of exactly the slop distance counts as moved.
            if (!hasMoved) {
                val scaledTouchSlop =
                    ViewConfiguration.get(AppContextHolder.getAppContext()).scaledTouchSlop
                hasMoved = abs(downX - x) >= scaledTouchSlop ||
                        abs(downY - y) >= scaledTouchSlop
            }
        }
    }
}
