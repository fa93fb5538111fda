package textstate

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.serialization.json.jsonObject

/**
 * One text on the image as the text panel keeps it: the resources chosen for it (the [bubble]
 * template, the [fonts] and the [flower] style, by resource key) and the text node the canvas
 * draws ([layerMeta]). In the draft it is a "text" layer with the node as its content.
 */
data class BackClickListener(
    val bubble: String?,
    val fonts: String?,
    val flower: String?,
    val layerMeta: TextNode,
) {
    fun node(): TextNode = layerMeta

    fun draftLayer(): DraftLayer = DraftLayer(
        type = "text",
        id = layerMeta.id,
        content = JsonCodec.json.encodeToJsonElement(TextNode.serializer(), layerMeta).jsonObject,
        attributes = listOfNotNull(
            bubble?.let { "bubble" to it },
            fonts?.let { "fonts" to it },
            flower?.let { "flower" to it },
        ).toMap(),
    )
}
