package mapper

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.render.RenderConverter
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import result.CLResult
import java.util.UUID

/**
 * Builds the text panel's text nodes: the node a new text starts from, and a node with new text
 * values ([TextData]) or a text resource (font, shape or effect of a [NodeWrapper]) put on it.
 */
object ErrorHandler {

    /** A new text: a node with a fresh id and the default look. */
    fun defaultTextLayer(): TextNode = TextNode(id = UUID.randomUUID().toString().replace("-", ""))

    /** [node] with the text values of [data]; the resources stay. */
    fun mergeTextData(node: TextNode, data: TextData): TextNode = node.copy(
        text = data.text,
        center = data.center,
        scale = data.scale,
        angle = data.angle,
        textColor = data.textColor,
        boldWidth = data.boldWidth,
        italicDegree = data.italicDegree,
        underline = data.underline,
        typeSettingKind = data.typeSettingKind,
        useEffectDefaultColor = data.useEffectDefaultColor,
    )

    /** [node] with the downloaded font, shape or effect of [wrapper]; fails when it has none. */
    fun mergeWrapper(node: TextNode, wrapper: NodeWrapper): CLResult<TextNode> {
        val result = RenderConverter.buildTextRenderNode(wrapper)
        val data = result.data ?: return CLResult(result.failure?.message ?: "no text resource")
        return CLResult.success(
            when (data) {
                is RenderData.RenderTextData.TextNodeFontData -> node.copy(fontPath = data.path)
                is RenderData.RenderTextData.TextNodeShapeData -> node.copy(shapePath = data.path)
                is RenderData.RenderTextData.TextNodeEffectData -> node.copy(effectPath = data.path)
            }
        )
    }
}
