package com.bririlin.kmp_ai_studio.image_editor.history.v3

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode

/** One change an edit made to the image, as recorded in the edit history. */
sealed class EditEffectResult {

    /** The image itself was replaced by the image [key]. */
    data class HorizontalMenuAdapter(val key: String) : EditEffectResult()

    /** The texts on the image, as set in the text panel [panelId]. */
    data class TextChange(val texts: List<Any?>, val panelId: String) : EditEffectResult()

    /** The effects drawn over the image. */
    data class Effect(val nodes: List<EffectNode>) : EditEffectResult()

    /** The filter drawn over the image; null for none. */
    data class Filter(val node: FilterNode?) : EditEffectResult()
}
