package com.bririlin.kmp_ai_studio.image_editor.context

/** A resource node was selected. */
data class NodeEvent(
    val node: Any? = null,
)
