package com.bririlin.kmp_ai_studio.image_editor.context

/** A text picked for selection in the text panel. */
data class SelectText(
    @get:JvmName("textValue") val text: String = "",
) {
    fun text(): String = text
}
