package com.bririlin.kmp_ai_studio.image_editor.context

/** The image shown changed to [imageUrl]; with no URL, the selection on it was cleared. */
data class ImageEvent(
    val imageUrl: String? = null,
)
