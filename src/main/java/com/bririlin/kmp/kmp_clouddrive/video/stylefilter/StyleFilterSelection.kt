/*
 * Either Original, with no style, or a named style filter with an integer intensity.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

sealed class StyleFilterSelection {
    data object Original : StyleFilterSelection()
    data class Style(val apolloFilterName: String, val intensity: Int) : StyleFilterSelection()
}
