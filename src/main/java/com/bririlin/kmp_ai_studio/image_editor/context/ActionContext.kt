package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * A compare / seek action on the canvas: the image it is about ([imageId], used as its URL) and
 * its type ("0" back to the original, "1" show the given image). [onComplete] runs once the canvas
 * has handled it.
 */
class ActionContext(
    val imageId: String? = null,
    val type: String? = null,
    private val onComplete: (() -> Unit)? = null,
    val mode: String? = null,
) {
    /** The compare type, "0" when neither a type nor a mode was given. */
    fun getCompareType(): String = type ?: mode ?: "0"

    fun getImageUrl(): String? = imageId

    fun getOnComplete(): () -> Unit = onComplete ?: {}

    override fun toString(): String = "ActionContext(imageId=$imageId, type=${getCompareType()})"

    companion object {
        /** An action that returns to the original image. */
        @JvmStatic
        fun createDefault(): ActionContext = ActionContext(null, "0")
    }
}
