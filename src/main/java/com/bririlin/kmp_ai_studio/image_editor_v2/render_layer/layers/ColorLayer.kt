package com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.layers

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * A colour layer: the colour resources applied to the image, each with the id of the node it was
 * picked from, the resource file and its strength.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.layers.ColorLayer")
data class ColorLayer(
    @SerialName("resources")
    val colors: List<ColorItem> = emptyList(),
) : DraftLayer.DraftLayerContent {

    /** One colour resource of the layer. */
    @Serializable
    data class ColorItem(
        val id: String,
        val resourceUrl: String? = null,
        val intensity: Float = 1f,
    )

    /** The layer as a draft layer of type "color", with a new id taken from the clock. */
    override fun toDraftLayer(): DraftLayer {
        val content = Json.encodeToJsonElement(serializer(), this).jsonObject
        return DraftLayer("color", true, System.currentTimeMillis().toString(), content)
    }
}
