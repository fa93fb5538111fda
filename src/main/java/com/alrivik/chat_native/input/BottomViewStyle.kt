package com.alrivik.chat_native.input

/**
 * The kind of a view shown in the bottom-more layer; [BottomMoreViewLayer] keys its views by it.
 * The tree names no kind yet, so the layer's map stays empty.
 */
enum class BottomViewStyle
