package com.bririlin.kmp_ai_studio.image_editor.context

/** An error reported by a request: its [code] (as text, e.g. "-10") and [message]. */
open class ErrorInfo(
    @get:JvmName("codeText") val code: String,
    @get:JvmName("messageText") val message: String? = null,
) {
    fun code(): String = code

    fun message(): String? = message

    override fun toString(): String = "ErrorInfo(code=$code, message=$message)"
}
