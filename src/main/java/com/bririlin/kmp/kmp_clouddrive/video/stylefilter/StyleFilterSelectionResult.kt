package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

/**
 * [status]: 0 submitted, 1 filter not usable, 2 style filters not available, 3 unknown filter or invalid intensity.
 */
data class StyleFilterSelectionResult(
    val status: Int,
    val revision: Long,
    val request: StyleFilterRequest?
)
