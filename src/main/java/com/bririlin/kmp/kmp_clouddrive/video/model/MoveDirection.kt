/*
 * Classifies a swipe as horizontal, or as vertical on the left or right half, with UN_KNOW when
 * none applies.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 滑动手势方向：横向或左/右半屏纵向 */
enum class MoveDirection {
    UN_KNOW,
    DIRECTION_X,
    DIRECTION_Y_LEFT,
    DIRECTION_Y_RIGHT
}
