package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode

/** What a resource contributes to the rendering of the image. */
sealed class RenderData {

    /** The strength of the part [key] of an effect or filter, as set by the user. */
    data class RenderIntensityData(
        val key: String,
        val intensity: Float,
    ) : RenderData()

    /** A mosaic brush (or the eraser) to draw with. */
    data class MosaicData(
        val node: MosaicNode,
    ) : RenderData()

    /** A resource of a text sticker: the resource [key] and its file at [path]. */
    sealed class RenderTextData : RenderData() {
        abstract val key: String
        abstract val path: String

        /** A text effect (e.g. a gradient or a glow). */
        data class TextNodeEffectData(override val key: String, override val path: String) : RenderTextData() {
            /** The data itself; an effect has no default. */
            fun checkDef(): TextNodeEffectData = this
        }

        /** A shape behind the text (a bubble or a label). */
        data class TextNodeShapeData(override val key: String, override val path: String) : RenderTextData() {
            /** The data itself; a shape has no default. */
            fun checkDef(): TextNodeShapeData = this
        }

        /** A font. */
        data class TextNodeFontData(override val key: String, override val path: String) : RenderTextData() {
            /** The font, or the editor's default font when this one has no file. */
            fun checkDef(): TextNodeFontData {
                if (path.isNotBlank()) return this
                val defaultPath = EditorContext.current()?.getResourceManager()?.getFontPath()
                return if (defaultPath.isNullOrBlank()) this else copy(path = defaultPath)
            }
        }
    }
}
