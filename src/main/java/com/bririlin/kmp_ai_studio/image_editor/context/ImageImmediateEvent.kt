package com.bririlin.kmp_ai_studio.image_editor.context

/** An image to show on the canvas at once, with an optional load listener to tell. */
class ImageImmediateEvent(
    private val image: Any?,
    private val listener: Any? = null,
) {
    fun getImage(): Any? = image

    fun getListener(): Any? = listener
}
