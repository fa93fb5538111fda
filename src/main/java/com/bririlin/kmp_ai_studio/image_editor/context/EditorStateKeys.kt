package com.bririlin.kmp_ai_studio.image_editor.context

/** The names of values kept in the editor's state store. */
object EditorStateKeys {
    fun recommendKey(): String = "recommendKey"
}
