/*
 * Renders a badge as a single space character carrying a PostLabelSpan, so the span draws the
 * label instead of text. The style argument is 2 when highlighted and 1 otherwise.
 */
package com.norveza.platform.community.quark.post.content

import android.text.Spannable
import android.text.SpannableString
import com.norveza.platform.community.quark.post.post.widget.PostLabelSpan

internal class BadgeElement(private val text: String, private val highlighted: Boolean) : ContentElement() {
    override fun build(attr: ContentAttr): CharSequence {
        val context = attr.context
        return SpannableString(" ").apply {
            setSpan(
                PostLabelSpan.createLabelSpan(context, text, if (highlighted) 2 else 1),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
