package com.bririlin.kmp_ai_studio.image_editor.context

/** The input of a redraw: the prompt text typed and the mask file drawn for it. */
class BackClickListener(
    var maskPath: String? = null,
) {
    @get:JvmName("inputTextValue")
    @set:JvmName("inputTextValue")
    var inputText: String? = null

    fun setInputText(text: String?) {
        inputText = text
    }

    fun getInputText(): String? = inputText
}
