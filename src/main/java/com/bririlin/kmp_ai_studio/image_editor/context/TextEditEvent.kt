package com.bririlin.kmp_ai_studio.image_editor.context

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/** A text sticker was selected, unselected, edited or removed: its [id] and, when known, its [node]. */
data class TextEditEvent(
    val id: String,
    val node: TextNode? = null,
)
