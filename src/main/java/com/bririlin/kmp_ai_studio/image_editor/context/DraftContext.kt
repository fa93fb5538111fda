package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * A draft image to put on the canvas: its URL or key ([imageUrl]), a [type] ("0" clears, "1"
 * shows), the draft image reference it came from, and [onResult], told the path the canvas
 * rendered.
 */
class DraftContext(
    @get:JvmName("imageUrlValue") val imageUrl: String? = null,
    val type: String? = null,
    val draftImageRef: Any? = null,
    val onResult: ((String) -> Unit)? = null,
) {
    fun getImageUrl(): String? = imageUrl

    /** The callback to tell the rendered path, or null when no one waits for it. */
    fun getRenderCallback(): ((String) -> Unit)? = onResult

    override fun toString(): String = "DraftContext(imageUrl=$imageUrl, type=$type)"
}
