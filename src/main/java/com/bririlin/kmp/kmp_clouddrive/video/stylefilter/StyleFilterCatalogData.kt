/*
 * Serializable style-filter catalog entry; missing keys decode to a null name and type, or an
 * empty parameter list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.Serializable

@Serializable
internal data class StyleFilterCatalogData(
    val name: String? = null,
    val type: String? = null,
    val parameters: List<FilterParameter> = emptyList(),
)
