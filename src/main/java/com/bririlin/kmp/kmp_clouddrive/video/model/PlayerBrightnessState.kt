package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 播放器亮度
 * 当`originalBrightness == null`时，亮度值不受应用控制
 */
data class PlayerBrightnessState(
    // 记录每个视频打开时的原始状态，用于恢复
    val originalBrightness: Float? = null,
    // 记录当前的亮度值
    val targetBrightness: Float? = null,
)
