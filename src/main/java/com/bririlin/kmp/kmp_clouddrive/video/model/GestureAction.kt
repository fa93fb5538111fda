/*
 * Models the drag and scale gestures of the small and audio windows as a closed set, so a handler
 * can match every case with an exhaustive when. Each drag step carries the axis it moves on.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 小窗/音频窗上的拖动与缩放手势 */
sealed class GestureAction {

    /** 拖动中，dragX/dragY 为本次移动的距离 */
    data class FloatDragAction(val dragX: Float, val dragY: Float, val direction: MoveDirection) : GestureAction() {
        /**
         * These getters only read dragX and dragY back under other names.
         */
        val distanceX: Float get() = dragX
        val distanceY: Float get() = dragY
    }

    /** 拖动结束，moveY 为抬手时的纵坐标 */
    data class FloatDragEndAction(val moveY: Float, val yVelocity: Float, val direction: MoveDirection) : GestureAction() {
        val y: Float get() = moveY
    }

    /** 小窗缩放，directionFactor 为 1 放大、-1 缩小 */
    data class LittleScaleAction(val distance: Float, val directionFactor: Int) : GestureAction()

    /**
     * The scale gesture has ended; it carries no data.
     */
    object LittleScaleEndAction : GestureAction()

    /** 双指缩放 */
    data class LittleDoubleTouchScaleAction(val scaleFactor: Float) : GestureAction()
}
