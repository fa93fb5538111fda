/*
 * Builds MarkdownTextView instances from a MarkdownTextViewConfig and sets line height in a way
 * that works across API levels. create uses the DEFAULT config, and createWithConfig applies
 * layout params, padding, text and break settings, and focus and selection flags from the given
 * config.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import app.ui.DimensionHelper

object MarkdownTextViewFactory {
    // Below API 28 the line height is approximated with extra spacing over the font size
    fun applyLineHeight(textView: TextView, fontSize: Float, lineHeight: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The value is truncated, so 25.9 becomes 25.
            textView.lineHeight = lineHeight.toInt()
        } else {
            // Example: fontSize 16 sp at a scaled density of 2 is 32 px, so a lineHeight of 52
            // adds 20 px between lines. A lineHeight below the font size gives a negative add,
            // which pulls lines together.
            textView.setLineSpacing(
                lineHeight - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, fontSize,
                    textView.resources.displayMetrics
                ), 1.0f
            )
        }
    }

    fun create(context: Context): MarkdownTextView {
        return createWithConfig(context, MarkdownTextViewConfig.DEFAULT)
    }

    fun createWithConfig(
        context: Context,
        config: MarkdownTextViewConfig
    ): MarkdownTextView {
        val textView = MarkdownTextView(context)
        // The view fills the parent's width and wraps its height to the text.
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParams
        // Config padding is already stored in px, so it is only truncated to an int here.
        textView.setPadding(
            config.paddingLeft.toInt(), config.paddingTop.toInt(),
            config.paddingRight.toInt(), config.paddingBottom.toInt()
        )

        textView.breakStrategy = config.breakStrategy
        textView.hyphenationFrequency = config.hyphenationFrequency

        textView.setTextColor(config.textColor)
        // TextView's textSize setter reads the value as sp.
        textView.textSize = config.scaledTextSize

        textView.isFocusable = config.isFocusable
        textView.setTextIsSelectable(config.isTextSelectable)

        textView.setIncludeFontPadding(config.includeFontPadding)
        // A null ellipsize or gravity leaves the view's own default in place.
        config.ellipsize?.let { textView.ellipsize = it }
        config.gravity?.let { textView.gravity = it }

        return textView
    }
}
