package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * The brush changed: the [tool] in use ("pen", "eraser", "wand") and its [size] as text. With no
 * arguments it tells that no brush is active.
 */
data class BrushEvent(
    val tool: String? = null,
    val size: String? = null,
)
