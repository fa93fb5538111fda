/*
 * Pairs a style filter selection with a revision number.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

data class StyleFilterRequest(
    val revision: Long,
    val selection: StyleFilterSelection
)
