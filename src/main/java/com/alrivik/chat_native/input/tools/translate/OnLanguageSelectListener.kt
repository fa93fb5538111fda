package com.alrivik.chat_native.input.tools.translate

import com.alrivik.chat_native.input.tools.translate.model.InputFormTranslateItem

/** Told which language was picked in the language list. */
interface OnLanguageSelectListener {

    /**
     * [bean] was picked at [index] of the list; [selectPosition] tells which side it is for
     * (0 the source, otherwise the target).
     */
    fun onLanguageSelected(bean: InputFormTranslateItem, index: Int, selectPosition: Int)
}
