package com.bririlin.kmp_ai_studio.image_editor.context

/** The content of the text sticker [id] changed to [text]. */
data class TextUpdateEvent(
    val text: String,
    val id: String,
)
