package com.alrivik.chat_native.input.tools.translate.model

/**
 * One language of the input-bar translation: its language code ("auto" for auto-detection), the
 * name shown to the user, and the letter group it is listed under in the language picker.
 */
data class InputFormTranslateItem(
    val code: String?,
    val showName: String?,
    val firstLetter: String? = null
)
