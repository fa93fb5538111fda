package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

/**
 * [pendingRequest] is only completed while its revision still matches [revision].
 */
data class StyleFilterState(
    val config: StyleFilterConfig? = null,
    val available: Boolean = false,
    val desired: StyleFilterSelection? = null,
    val applied: StyleFilterSelection.Style? = null,
    val pendingRequest: StyleFilterRequest? = null,
    val revision: Long = 0,
    val error: String? = null
)
