/*
 * Names which gesture guide the player shows, with NONE hiding it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 手势引导的类型，NONE 为不展示 */
enum class GestureGuideStatus {
    NONE,
    LONG_PRESS,
    SCROLL_PAGE,
    PAUSE_PLAY
}
