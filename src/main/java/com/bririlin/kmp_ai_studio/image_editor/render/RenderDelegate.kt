/*
 * Bundles optional handlers for five edit operations, each taking its input nodes plus a
 * completion callback that receives a Result2<String>.
 */
package com.bririlin.kmp_ai_studio.image_editor.render

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import result.Result2

/**
 * Every handler defaults to null, so a caller supplies only the operations it supports; only
 * applyLayout accepts a null node, while effects and text take lists.
 */
data class RenderDelegate(
    val applyEffect: ((List<EffectNode>, (Result2<String>) -> Unit) -> Unit)? = null,
    val applyFilter: ((FilterNode, (Result2<String>) -> Unit) -> Unit)? = null,
    val applyLayout: ((LayoutNode?, (Result2<String>) -> Unit) -> Unit)? = null,
    val applyMosaic: ((MosaicNode, (Result2<String>) -> Unit) -> Unit)? = null,
    val applyText: ((List<TextNode>, (Result2<String>) -> Unit) -> Unit)? = null,
)
