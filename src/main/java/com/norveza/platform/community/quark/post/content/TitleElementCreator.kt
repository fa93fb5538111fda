/*
 * Renders text as a SpannableString that is bold and tinted with CO1 across its whole length. The
 * parent parser is only passed on to the base class.
 */
package com.norveza.platform.community.quark.post.content

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.bririlin.browser.R

/**
 * 标题解析器
 */
class TitleElementCreator(parent: TextParser? = null) : TextParser(parent) {

    override fun render(index: Int, text: String, attr: ContentAttr?): SpannableString {
        // 使用加粗的StyleSpan包裹标题，并设置指定字体颜色
        val renderString = SpannableString(text)
        // Without an attr there is no context to read the color from, so the text is returned
        // without a span.
        if (attr != null) {
            renderString.setSpan(
                object : StyleSpan(Typeface.BOLD) {
                    override fun updateDrawState(tp: TextPaint) {
                        super.updateDrawState(tp)
                        // The color is looked up on every draw, after the superclass has applied
                        // the bold style.
                        tp.color = ContextCompat.getColor(attr.context, R.color.CO1)
                    }
                },
                0,
                renderString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return renderString
    }
}
