/*
 * Serializable record of a chosen style filter; the filter name is stored under the
 * apollo_filter_name key, and intensity defaults to 100 when absent.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class StoredStyleFilterSelection(
    val kind: String,
    @SerialName("apollo_filter_name")
    val apolloFilterName: String? = null,
    val intensity: Int = 100,
)
