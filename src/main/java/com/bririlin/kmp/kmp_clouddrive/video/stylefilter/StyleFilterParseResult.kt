/*
 * Carries a possibly null parsed config with a reason, detail and two filter counts.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

data class StyleFilterParseResult(
    val config: StyleFilterConfig?,
    val reason: String,
    val detail: String,
    val cmsFilterCount: Int,
    val catalogFilterCount: Int
)
