package com.alrivik.chat_native.input

/** Hears the input bar move up or down over the content (keyboard or drag). */
interface InputBarOverlayListener {
    /**
     * The bar's translation changed to [translation] pixels (negative is up); [vertical] when the
     * layer is in its vertical scene or question editing.
     */
    fun onTranslationChanged(translation: Float, vertical: Boolean)
}
