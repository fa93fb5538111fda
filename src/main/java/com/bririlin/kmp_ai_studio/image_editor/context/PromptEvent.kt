package com.bririlin.kmp_ai_studio.image_editor.context

/** A prompt the user submitted for a redraw. */
data class PromptEvent(
    val prompt: String = "",
)
