package kmp.ai.mapper

import kotlinx.serialization.Serializable

/**
 * What the resource download reads from a "color" draft layer (written by ColorLayer, whose
 * colours are stored under "resources"): the colour resources it uses.
 */
@Serializable
data class ColorLayerParams(
    val resources: List<Resource> = emptyList(),
) {
    /** One colour resource of the layer; [resourceUrl] is where its file is downloaded from. */
    @Serializable
    data class Resource(
        val resourceUrl: String? = null,
    )
}
