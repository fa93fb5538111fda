/*
 * Represents one tag inside the editor. Its visible text is '#' + name + a space, colored with
 * CO15, and the text produced on insertion comes from buildTagLink through TagSpanInsertData. The
 * start index and length are plain mutable fields, both 0 until they are set.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag

import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.utils.buildTagLink
import app.tag.TagInsertData
import mentionrange.MentionRange.NameProvider

class TagSpan(private val tagInfo: TagInfo) : TagInsertData {

    override fun getText(): CharSequence {
        // Example: tagName 'travel' gives '#travel '; PublishMentionInserter compares against
        // exactly this string when rejecting duplicates.
        return "#${tagInfo.tagName} "
    }

    private var start = 0; override fun getStartIndex(): Int = start; override fun setStartIndex(startIndex: Int) { start = startIndex }
    private var len = 0; override fun getLength(): Int = len; override fun setLength(length: Int) { len = length }

    override fun getColorRes(): Int {
        return R.color.CO15
    }

    override fun createInsertData(): NameProvider {
        // Each call returns a new wrapper around this span.
        return TagSpanInsertData(this)
    }

    fun getTagInfo() = tagInfo

    class TagSpanInsertData(private val tagInsertData: TagSpan) : NameProvider {
        override fun getInsertText(): String {
            return buildTagLink(tagInsertData.getTagInfo())
        }
    }
}
