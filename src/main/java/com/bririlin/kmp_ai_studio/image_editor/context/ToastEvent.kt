package com.bririlin.kmp_ai_studio.image_editor.context

/** Asks the editor to show [message] as a toast. */
data class ToastEvent(
    @get:JvmName("messageText") val message: String = "",
) {
    fun message(): String = message
}
