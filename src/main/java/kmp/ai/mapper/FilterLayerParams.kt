package kmp.ai.mapper

import kotlinx.serialization.Serializable

/** What the resource download reads from a "filter" draft layer: the filter it applies. */
@Serializable
data class FilterLayerParams(
    val filter: Filter? = null,
) {
    /** The layer's filter; [resourceUrl] is where its file is downloaded from. */
    @Serializable
    data class Filter(
        val resourceUrl: String? = null,
    )
}
