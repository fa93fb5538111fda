/*
 * Switches a Dolby Vision resolution between native rendering and compatible mode by rewriting the
 * compat flag in a copy; the no-argument extension keeps the resolution's current mode.
 */
@file:JvmName("DolbyVisionConversions")

package com.bririlin.kmp.kmp_clouddrive.video.model

/*
 * 杜比视界清晰度的两种呈现：原生杜比视界渲染，或兼容（原彩）模式。
 */

/** 以原生杜比视界渲染 */
fun Resolution.asNativeDolby(): Resolution = withDolbyCompat(false)

/** 以兼容（原彩）模式播放 */
fun Resolution.asYuancai(): Resolution = withDolbyCompat(true)

/** 杜比视界清晰度按 supportNative 转为原生或兼容模式，其他清晰度原样返回 */
fun convertDolbyVisionIfNeed(resolution: Resolution, supportNative: Boolean): Resolution {
    // Resolutions that are not Dolby Vision pass through unchanged.
    if (!resolution.isDolbyVision()) return resolution
    return if (supportNative) resolution.asNativeDolby() else resolution.asYuancai()
}

/** 杜比视界清晰度按其自身的兼容标记整理为对应模式 */
fun Resolution.convertDolbyVisionIfNeed(): Resolution =
    convertDolbyVisionIfNeed(this, !isDolbyVisionCompat())

/**
 * A missing videoInfo or dolbyVision is created with defaults so the flag can always be set, and
 * the receiver itself is left untouched.
 */
private fun Resolution.withDolbyCompat(compat: Boolean): Resolution {
    val info = videoInfo ?: VideoInfo()
    val dolby = (info.dolbyVision ?: DolbyVision()).copy(isDolbyCompat = compat)
    return copy(videoInfo = info.copy(dolbyVision = dolby))
}
