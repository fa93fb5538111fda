package canvas

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/**
 * The image editor's bridge to its canvas: a draft's render steps (text, effects, filter, mosaic)
 * are applied without drawing, the layers merged, an image generated, a draft image loaded, and
 * the canvas reset or redrawn. The apply calls answer 0 on success, another code on failure.
 */
interface CanvasInterceptor {

    /** Clears what the canvas holds of the draft; nothing by default. */
    fun reset() {}

    fun redraw()

    suspend fun applyText(nodes: List<TextNode>): Int

    suspend fun applyEffect(nodes: List<EffectNode>): Int

    suspend fun applyFilter(filterNode: FilterNode?): Int

    suspend fun applyMosaic(mosaicNode: MosaicNode?): Int

    /** Merges the canvas layers into the draft's image. */
    suspend fun mergeCanvasLayers(): Int

    /** Generates an image from the content; its path, or null. */
    suspend fun generateImage(content: String): String?

    suspend fun loadDraftImage(imagePath: String): Int

    /** A batch of steps has run: the canvas shows the result. */
    fun finish() {
        redraw()
    }
}
