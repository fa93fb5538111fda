package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

/**
 * Any right value other than 1 or 2 is never available.
 */
data class StyleFilterDefinition(
    val apolloFilterName: String,
    val displayName: String,
    val displayImg: String,
    val displayIndex: Int,
    val right: Int,
    val filterType: String
) {
    // right == 1 is always available; right == 2 only when entitled
    fun isAvailable(isEntitled: Boolean): Boolean = right == 1 || (right == 2 && isEntitled)
}
