package com.bririlin.kmp_ai_studio.image_editor.context

/** The image load state; [progress] "2" means the image finished loading. */
data class LoadStateEvent(
    val progress: String = "0",
)
