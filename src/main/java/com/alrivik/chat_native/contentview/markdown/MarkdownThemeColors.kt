package com.alrivik.chat_native.contentview.markdown

import android.graphics.Typeface

/**
 * A markdown render style ([MarkdownConfig]: text colors, size and spacing) as the chat cards
 * read it. [DEFAULTS] is the style of the chat answers; a card pads its bottom by the style's
 * vertical padding so that it lines up with the text blocks around it.
 */
class MarkdownThemeColors(
    lightColor: Int,
    darkColor: Int,
    textSize: Float,
    paddingHorizontal: Int,
    paddingVertical: Int,
    lineHeight: Float,
    quoteSpacing: Int,
    headingSpacing: Int,
    listSpacing: Int,
    selectable: Boolean,
) : MarkdownConfig(
    lightColor, darkColor, textSize, paddingHorizontal, paddingVertical, lineHeight,
    quoteSpacing, headingSpacing, listSpacing, selectable,
) {

    /** This style; the names are those the cards ask it by. */
    fun theme(): MarkdownThemeColors = this

    val theme: MarkdownThemeColors get() = this

    fun currentStyle(): MarkdownThemeColors = this

    fun getStyle(): MarkdownThemeColors = this

    fun current(): MarkdownThemeColors = this

    @get:JvmName("currentValue")
    val current: MarkdownThemeColors get() = this

    fun getCurrent(): MarkdownThemeColors = this

    fun defaultStyle(): MarkdownThemeColors = this

    fun dottedLine(): MarkdownThemeColors = this

    fun dimens(): MarkdownThemeColors = this

    /** The style itself, whose bold type face ([MarkdownConfig.boldTypeface]) is made on first use. */
    val boldTypefaceLazy: MarkdownThemeColors get() = this

    /** The space under a card, the same as under a text block. */
    fun cardBottomSpacing(): Int = paddingVertical

    fun getBottomPadding(): Int = paddingVertical

    fun getCardBottomMargin(): Int = paddingVertical

    fun bottomPadding(): Int = paddingVertical

    fun cardBottomPadding(): Int = paddingVertical

    fun getBlockBottomPadding(): Int = paddingVertical

    class Builder {
        /** Unset values are those of [MarkdownConfig.getDefaults]. */
        private val defaults = MarkdownConfig.getDefaults()
        private var lightColor: Int = defaults.lightColor
        private var darkColor: Int = defaults.darkColor
        private var textSize: Float = defaults.textSize
        private var paddingHorizontal: Int = defaults.paddingHorizontal
        private var paddingVertical: Int = defaults.paddingVertical
        private var lineHeight: Float = defaults.lineHeight
        private var quoteSpacing: Int = defaults.quoteSpacing
        private var headingSpacing: Int = defaults.headingSpacing
        private var listSpacing: Int = defaults.listSpacing
        private var selectable: Boolean = defaults.selectable

        fun setLightColor(color: Int): Builder = apply { lightColor = color }

        fun setDarkColor(color: Int): Builder = apply { darkColor = color }

        fun setTextSize(value: Float): Builder = apply { textSize = value }

        fun setLineHeight(value: Float): Builder = apply { lineHeight = value }

        fun setQuoteSpacing(value: Int): Builder = apply { quoteSpacing = value }

        fun setHeadingSpacing(value: Int): Builder = apply { headingSpacing = value }

        fun setListSpacing(value: Int): Builder = apply { listSpacing = value }

        fun setSelectable(enable: Boolean): Builder = apply { selectable = enable }

        fun setPadding(horizontal: Int, vertical: Int): Builder = apply {
            paddingHorizontal = horizontal
            paddingVertical = vertical
        }

        /** A new style; what was not set keeps the defaults of the chat answers. */
        fun build(): MarkdownThemeColors = MarkdownThemeColors(
            lightColor, darkColor, textSize, paddingHorizontal, paddingVertical, lineHeight,
            quoteSpacing, headingSpacing, listSpacing, selectable,
        )
    }

    companion object {
        /** The style of the chat answers, made once (its px values use the density of that moment). */
        @JvmField
        val DEFAULTS: MarkdownThemeColors = Builder().build()

        @get:JvmName("instanceValue")
        val instance: MarkdownThemeColors get() = DEFAULTS

        val provider: MarkdownThemeColors get() = DEFAULTS

        val markdownTheme: MarkdownThemeColors get() = DEFAULTS

        @JvmStatic
        fun getInstance(): MarkdownThemeColors = DEFAULTS

        @JvmStatic
        fun instance(): MarkdownThemeColors = DEFAULTS

        /** Medium weight where the platform has weights, bold otherwise; made once. */
        @JvmStatic
        fun defaultBoldTypeface(): Typeface = MarkdownConfig.boldTypeface
    }
}
