/*
 * Holds switches, original-image details and filter definitions searchable by exact name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

data class StyleFilterConfig(
    val funcSwitch: Boolean,
    val projectSwitch: Boolean,
    val originalName: String,
    val originalDisplayImg: String,
    val filters: List<StyleFilterDefinition>
) {
    /**
     * First match wins on duplicates; null if none match.
     */
    fun findFilter(apolloFilterName: String): StyleFilterDefinition? {
        return filters.firstOrNull { it.apolloFilterName == apolloFilterName }
    }
}
