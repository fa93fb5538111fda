package com.alrivik.feature.player.ui

import android.view.VelocityTracker
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection

/**
 * One drag step of the player's gesture helper, in raw screen coordinates: the touch-down point,
 * the previous event's point (start) and this event's point (current). Moves are handled as steps
 * from start to current. moveWidth and moveHeight are the screen size in the current orientation.
 * The velocity tracker belongs to the helper and is recycled once the drag-end callback returns.
 */
data class TouchState(
    val downX: Float,
    val downY: Float,
    val startX: Float,
    val startY: Float,
    val currentX: Float,
    val currentY: Float,
    val direction: MoveDirection,
    val velocityTracker: VelocityTracker?,
    val moveWidth: Int,
    val moveHeight: Int
)

/**
 * One pinch step: the current focus (centre of the two fingers, view coordinates), finger span
 * and angle in degrees, and the same values at pinch start.
 */
data class ScaleTouchState(
    val focusX: Float,
    val focusY: Float,
    val currentSpan: Float,
    val currentAngle: Int,
    val startFocusX: Float,
    val startFocusY: Float,
    val startSpan: Float,
    val startAngle: Int
)
