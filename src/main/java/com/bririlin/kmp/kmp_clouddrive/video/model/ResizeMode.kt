/*
 * Picture size presets; INIT and R_100 share the value 1.0, so valueData alone cannot tell them
 * apart.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 画面尺寸缩放档位，valueData 为相对原始尺寸的倍率（0.75 即 75%）。
 * R_0 表示当前画面经过手势变换，没有对应档位。
 */
enum class ResizeMode(val valueData: Float) {
    INIT(1.0f),
    R_0(0f),
    R_50(0.5f),
    R_75(0.75f),
    R_100(1.0f),
    R_125(1.25f),
    R_150(1.5f)
}
