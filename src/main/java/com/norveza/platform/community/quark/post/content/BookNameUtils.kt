package com.norveza.platform.community.quark.post.content

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.widgets.DynamicDrawableSpanEx

/**
 * The related-book name form of the book-name style (see NovelSuffixParser): the same switch and
 * the same icon-plus-search span that CommunityUtils.buildBookNameSpan gives a name with an added
 * search suffix.
 */
object BookNameUtils {

    /** Style 1 of "post_bookname_style", as for the other book names. */
    @JvmStatic
    fun isNovelEnabled(): Boolean = isSpaceAfterName()

    /**
     * [spannable] holds the name plus one trailing placeholder space: the space shows the search
     * icon, and a click on the name searches for the name followed by [suffix]. Without a context
     * (attr null) nothing is applied.
     */
    @JvmStatic
    fun appendSuffix(spannable: SpannableString, attr: ContentAttr?, suffix: String) {
        val context = attr?.context ?: return
        val end = spannable.length
        if (end == 0) {
            return
        }
        val name = spannable.toString().trim()
        val icon = DynamicDrawableSpanEx(context, R.drawable.topic_search_tip, 3)
        icon.drawable.setColorFilter(context.resources.getColor(R.color.CO15), PorterDuff.Mode.SRC_IN)
        spannable.setSpan(icon, end - 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickUtils.isFastClick()) {
                    CommunityUtils.openBigSearch(name + suffix, null, "")
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = context.resources.getColor(R.color.CO15)
                icon.drawable.setColorFilter(context.resources.getColor(R.color.CO15), PorterDuff.Mode.SRC_IN)
            }
        }, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
