package com.norveza.platform.community.quark.post.content

import android.text.SpannableString
import android.text.style.LineHeightSpan
import android.graphics.Paint

/**
 * Runs a post text through a parser chain (links, book names, highlights ...). [parse] gives the
 * resolved plain text; as a [ContentElement] it builds the styled text, with the given extra line
 * spacing in pixels.
 */
class ContentParser @JvmOverloads constructor(
    private val content: String?,
    private val parser: TextParser,
    private val lineSpacing: Int = 0
) : ContentElement() {

    fun render(attr: ContentAttr?): SpannableString {
        val text = content ?: ""
        val result = parser.render(0, text, attr)
        if (lineSpacing > 0 && result.isNotEmpty()) {
            result.setSpan(ExtraSpacingSpan(lineSpacing), 0, result.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    fun parse(attr: ContentAttr?): String = render(attr).toString()

    override fun build(attr: ContentAttr): CharSequence = render(attr)

    private class ExtraSpacingSpan(private val spacing: Int) : LineHeightSpan {
        override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt) {
            fm.descent += spacing
            fm.bottom += spacing
        }
    }
}
