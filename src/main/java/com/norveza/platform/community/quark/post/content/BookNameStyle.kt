@file:JvmName("BookNameStyle")

package com.norveza.platform.community.quark.post.content

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config3.ConfigReader
import com.bririlin.browser.R
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.widgets.DynamicDrawableSpanEx
import java.util.regex.Pattern

/**
 * Book-name styling shared by the post content parsers (see BookNameParser): the same 《…》 form and
 * the same "post_bookname_style" switch that CommunityUtils.buildBookNameSpans uses.
 */

/**
 * Group 1 holds one bracketed name 《…》 with no nested brackets.
 */
internal val bookNamePattern: Pattern = Pattern.compile(".*?(《[^《》]+》).*?")

/**
 * Style 1 puts a space after each name, which the search icon then replaces.
 */
internal fun isSpaceAfterName(): Boolean {
    return ConfigReader.getInt("post_bookname_style", 0) == 1
}

/**
 * Styles the book name in [start, end) of [spannable]: CO15 text whose click opens the search for
 * the name. When the range ends with the space added by isSpaceAfterName, that space shows the
 * search icon. Without a context (attr null) nothing is applied.
 */
internal fun applySpan(spannable: SpannableString, attr: ContentAttr?, start: Int, end: Int) {
    val context = attr?.context ?: return
    val shown = spannable.subSequence(start, end).toString()
    val hasSpace = shown.endsWith(" ")
    val name = shown.trim().removePrefix("《").removeSuffix("》")
    val icon = if (hasSpace) {
        DynamicDrawableSpanEx(context, R.drawable.topic_search_tip, 3).also {
            it.drawable.setColorFilter(context.resources.getColor(R.color.CO15), PorterDuff.Mode.SRC_IN)
            spannable.setSpan(it, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    } else {
        null
    }
    spannable.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            if (ClickUtils.isFastClick()) {
                CommunityUtils.openBigSearch(name, null, "")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = context.resources.getColor(R.color.CO15)
            icon?.drawable?.setColorFilter(context.resources.getColor(R.color.CO15), PorterDuff.Mode.SRC_IN)
        }
    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
