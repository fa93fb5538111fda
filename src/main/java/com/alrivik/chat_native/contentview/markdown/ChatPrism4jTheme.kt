package com.alrivik.chat_native.contentview.markdown

import androidx.annotation.ColorInt
import io.noties.markwon.syntax.Prism4jThemeDefault

/** Markwon's default code-highlight theme with its own background and plain-text color. */
class ChatPrism4jTheme(@ColorInt background: Int, @ColorInt private val textColor: Int) :
    Prism4jThemeDefault(background) {

    override fun textColor(): Int = textColor

    companion object {
        fun create(@ColorInt background: Int, @ColorInt textColor: Int): ChatPrism4jTheme =
            ChatPrism4jTheme(background, textColor)
    }
}
