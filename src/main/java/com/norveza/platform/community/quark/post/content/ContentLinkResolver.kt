package com.norveza.platform.community.quark.post.content

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import java.util.regex.Pattern

/**
 * Resolves the links a post's text carries as `<a href='URL'>TEXT</a>` (topic tags, @users, books
 * in text, plain links): each is replaced by its TEXT, made clickable (ContentAttr.onLinkClick gets
 * text and URL) and recorded as a [TagItem] with its place in the final text, which the publish
 * page's tag parser reads after parsing.
 */
class ContentLinkResolver @JvmOverloads constructor(parent: TextParser? = null) : RegexTextParser(
    pattern = linkPattern,
    parent = parent
) {

    /** A link found in the text: its URL, its shown text and its [startIndex, endIndex) range. */
    class TagItem(val url: String, val userName: String) {
        var startIndex: Int = 0
        var endIndex: Int = 0
    }

    private val tagItems = mutableListOf<TagItem>()

    fun getTagItems(): List<TagItem> = tagItems

    override fun transform(idx: Int, index: Int, text: String, attr: ContentAttr?): String {
        val matcher = anchorPattern.matcher(text)
        if (!matcher.matches()) {
            return text
        }
        val url = matcher.group(2) ?: ""
        val shown = matcher.group(3) ?: ""
        tagItems.add(TagItem(url, shown))
        return shown
    }

    override fun applySpan(idx: Int, index: Int, string: SpannableString, attr: ContentAttr?, start: Int, end: Int) {
        val item = tagItems.getOrNull(index) ?: return
        item.startIndex = start
        item.endIndex = end
        if (attr != null) {
            string.setSpan(LinkClickSpan(attr, item), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private class LinkClickSpan(private val attr: ContentAttr, private val item: TagItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (ClickUtils.isFastClick()) {
                attr.onLinkClick?.invoke(item.userName, item.url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = attr.context.resources.getColor(R.color.CO15)
        }
    }

    private companion object {
        val linkPattern: Pattern = Pattern.compile("(<a\\s+href\\s*=\\s*['\"][^'\"]*['\"][^>]*>.*?</a>)", Pattern.DOTALL)
        val anchorPattern: Pattern = Pattern.compile("<a\\s+href\\s*=\\s*(['\"])([^'\"]*)\\1[^>]*>(.*?)</a>", Pattern.DOTALL)
    }
}
