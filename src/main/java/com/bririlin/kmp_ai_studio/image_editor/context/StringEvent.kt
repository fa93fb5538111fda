package com.bririlin.kmp_ai_studio.image_editor.context

/** A payload that is a single text value (a commit number, a JSON action, a flag). */
data class StringEvent(
    @get:JvmName("value") val value: String = "",
) {
    fun getValue(): String = value
}
