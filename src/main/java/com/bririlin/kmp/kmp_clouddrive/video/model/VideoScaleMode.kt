/*
 * Picture aspect modes; a double tap moves FIT_WITH_CROPPING to FIT and every other mode to
 * FIT_WITH_CROPPING.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 画面比例模式：自适应、拉伸铺满、裁剪铺满、AI 全屏 */
enum class VideoScaleMode {
    INIT,
    FIT,
    FIT_WITH_STRETCH,
    FIT_WITH_CROPPING,
    AI_FULLSCREEN
}
