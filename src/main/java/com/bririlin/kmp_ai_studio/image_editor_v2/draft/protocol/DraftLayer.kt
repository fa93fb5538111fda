package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One layer of a draft, drawn over the base image in list order: its [type] ("beauty", "color",
 * "filter", "text" ...), whether it is shown, its id, its parameters as JSON ([content], readable
 * as text through [data]), the time it was stamped and free [attributes].
 */
@Serializable
data class DraftLayer(
    val type: String = "",
    val visible: Boolean = true,
    val id: String = "",
    val content: JsonObject = JsonObject(emptyMap()),
    val timestamp: String = "",
    val attributes: Map<String, String> = emptyMap(),
) {
    /** The layer parameters as JSON text. */
    val data: String get() = content.toString()

    /** Anything a panel keeps that can be written into a draft as a layer. */
    interface LayerData

    /** The panel-side content of a layer, which turns itself into a [DraftLayer]. */
    interface DraftLayerContent : LayerData {
        fun toDraftLayer(): DraftLayer
    }
}
