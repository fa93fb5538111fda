package com.alrivik.chat_native.input.tools.translate

/** Told about a [TranslateOptionPopup]: its closing, and the option picked in it. */
interface OptionSelectListener {

    /** [item] was picked in the popup opened for option [optionType]. */
    fun onOptionSelected(optionType: Int, item: String)

    /** The popup closed. */
    fun onDismiss() {}
}
