package kl

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/**
 * The canvas a template render draws a draft image on: it loads a draft image, applies the render
 * steps (text, effects, filter, mosaic), merges the layers, generates the final image and draws.
 * The suspend calls answer 0 on success, another code on failure.
 */
interface AudioBinderInterface {

    /** Generates the canvas image for [prompt]; its local path, or null when none was made. */
    suspend fun interceptCanvasImage(prompt: String): String?

    suspend fun applyEffect(nodes: List<EffectNode>): Int

    suspend fun applyMosaic(node: MosaicNode?): Int

    suspend fun loadDraftImage(imageId: String): Int

    suspend fun mergeCanvasLayers(): Int

    suspend fun applyFilter(node: FilterNode?): Int

    suspend fun applyText(nodes: List<TextNode>): Int

    /** Draws the canvas. */
    fun draw()

    /** Frees the canvas. */
    fun release()
}
