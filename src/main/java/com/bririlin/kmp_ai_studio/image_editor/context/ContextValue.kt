package com.bririlin.kmp_ai_studio.image_editor.context

/** A value carried by a state key: a numeric [code] and a boolean [flag], both as text. */
data class ContextValue(
    val code: String = "0",
    val flag: String = "false",
)
