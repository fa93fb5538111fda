/*
 * Removes the emphasis markers from each match of the em-tag pattern and colors the text that
 * remains with the CO13 color resource.
 */
package com.norveza.platform.community.quark.post.content

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import com.bririlin.browser.R
import com.norveza.platform.framework.util.Logger

/**
 * 高亮文本的解析器
 * 去除匹配文本首尾的标记，并将其中的文本高亮显示
 */
class HighlightParser(parent: TextParser?) : RegexTextParser(
    pattern = EmTagPattern.getEmPattern(),
    parent = parent
) {

    /**
     * Every match is assumed to be at least nine characters long. For an 11-character match, only
     * the characters at indices 4 and 5 remain.
     */
    override fun transform(start: Int, end: Int, content: String, attr: ContentAttr?): String {
        // 去除首部4个字符和尾部5个字符的标记，只保留其中的文本内容
        return content.substring(4, content.length - 5)
    }

    override fun applySpan(
        start: Int,
        end: Int,
        spannable: SpannableString,
        attr: ContentAttr?,
        spanStart: Int,
        spanEnd: Int
    ) {
        Logger.debug(
            "TextParser",
            "apply highlight at ${spannable.subSequence(spanStart, spanEnd)}",
            true
        )

        // With no attr or context, the color falls back to 0.
        val color = attr?.context?.resources?.getColor(R.color.CO13) ?: 0
        val foregroundSpan = object : ForegroundColorSpan(color) {
            // The color resource is read again on every draw, so the span follows the current
            // resources instead of the value captured at creation.
            override fun getForegroundColor(): Int {
                return attr?.context?.resources?.getColor(R.color.CO13) ?: 0
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = foregroundColor
            }
        }
        // 应用前景色Span，使用spanStart和spanEnd作为起止位置
        spannable.setSpan(
            foregroundSpan,
            spanStart,
            spanEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
