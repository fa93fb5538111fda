package kmp.ai.mapper

import kotlinx.serialization.Serializable

/** What the resource download reads from a "beauty" draft layer: the resources it uses. */
@Serializable
data class BeautyLayerParams(
    val resources: List<Resource> = emptyList(),
) {
    /** One resource of the layer; [resourceUrl] is where its file is downloaded from. */
    @Serializable
    data class Resource(
        val resourceUrl: String? = null,
    )
}
