package com.bririlin.kmp_ai_studio.image_editor.context

/** The resource node (a node wrapper) that was picked in a panel. */
data class NodeContext(
    val node: Any? = null,
)
