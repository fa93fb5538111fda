/*
 * The player page's two orientations; PORTRAIT is the fallback when the page params ask for none.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放页屏幕方向 */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
