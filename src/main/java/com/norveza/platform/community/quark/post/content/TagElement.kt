/*
 * Builds a run of hashtag links, one "#name " segment per tag, each covered end to end by its own
 * click span. A click opens the tag detail through CommunityUtils and tracks the tag click. An
 * empty tag list gives empty text.
 */
package com.norveza.platform.community.quark.post.content

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickUtils
import app.community.style.PostTrackUtils

internal class TagElement(private val tags: List<TagInfo>) : ContentElement() {
    /**
     * Keeps the ContentAttr only to read its Context when resolving the color.
     */
    private class TagClickSpan(private val info: TagInfo, private val attr: ContentAttr) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (!ClickUtils.isFastClick()) {
                return
            }
            CommunityUtils.openTagDetail(info.tagId, info.tagName)
            PostTrackUtils.trackTagClick(info)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Turns off the underline that ClickableSpan's default drawing adds, and colors the
            // tag with CO15 instead of the default link color.
            ds.isUnderlineText = false
            ds.isFakeBoldText = false
            ds.color = ContextCompat.getColor(attr.context, R.color.CO15)
        }
    }

    override fun build(attr: ContentAttr): CharSequence {
        return SpannableStringBuilder().apply {
            tags.forEach { tag ->
                val tagSegment = SpannableString("#${tag.tagName} ")
                tagSegment.setSpan(
                    TagClickSpan(tag, attr),
                    0,
                    tagSegment.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(tagSegment)
            }
        }
    }
}
