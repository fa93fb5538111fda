package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * An effect session on the canvas: the image [path] it works on, its [mode] ("0" live, "1" on a
 * draft image) and [onStart], run when the canvas takes the session up.
 */
class EffectSession(
    val path: String? = null,
    val mode: String = "0",
    val onStart: () -> Unit = {},
) {
    fun start() = onStart()
}
