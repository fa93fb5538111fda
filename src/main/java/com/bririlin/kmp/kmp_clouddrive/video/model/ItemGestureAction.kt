/*
 * Tap and long-press gestures on the player picture; only DoubleTapAction records where it landed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放器画面上的点击类手势 */
sealed class ItemGestureAction {
    object SingleTapAction : ItemGestureAction()
    data class DoubleTapAction(val x: Float, val y: Float) : ItemGestureAction()
    object LongPressAction : ItemGestureAction()
    object LongPressEndAction : ItemGestureAction()
}
