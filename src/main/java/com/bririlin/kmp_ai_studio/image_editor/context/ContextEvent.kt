package com.bririlin.kmp_ai_studio.image_editor.context

/** A resource that was selected in a panel. */
data class ContextEvent(
    val value: Any?,
)
