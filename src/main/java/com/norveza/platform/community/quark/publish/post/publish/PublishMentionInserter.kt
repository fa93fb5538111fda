/*
 * Inserts book and tag mentions into a MentionEditText and reports through the Boolean result
 * whether the insert happened. Both paths ask the InputLengthLimiter first. The tag path also
 * checks two things before that: it caps the editor at five tags, and it rejects a tag whose text
 * is already present. Each of those two refusals shows a toast through AdService.
 */
package com.norveza.platform.community.quark.publish.post.publish

import app.book.insert.BookInsertData
import app.service.api.AdService
import com.bravadex.android.templates.data.Books
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.community.quark.publish.post.publish.tag.TagSpan
import com.norveza.platform.widgets.emoji.InputLengthLimiter
import com.norveza.platform.widgets.mention.MentionEditText
import locator.ServiceLocator

object PublishMentionInserter {
    @JvmStatic
    fun insertBookMention(
        contentEditor: MentionEditText,
        books: Books,
        contentLimiter: InputLengthLimiter?
    ) : Boolean {
        // Only a non-null limiter that answers true lets the book in; a null limiter yields false,
        // inserts nothing and shows no toast.
        return if (contentLimiter?.canInsert(contentEditor, books.bookName) == true) {
            contentEditor.insert(BookInsertData(books))
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun insertTagMention(
        contentEditor: MentionEditText,
        tagInfo: TagInfo,
        contentLimiter: InputLengthLimiter?
    ) : Boolean {
        // Counts the TagSpan entries already in the editor; with five present, any further tag is
        // refused.
        val existingTagCount = contentEditor.countInsertData(TagSpan::class.java)
        // 检查已存在的标签(最多添加5个标签)
        if (existingTagCount >= 5) {
            ServiceLocator.get(AdService::class.java).showToast("最多5个标签")
            return false
        }
        // 检查是否已经添加同样的标签
        val hasSameTag = contentEditor.rangeManager.getRanges().any {
            it.link is TagSpan && it.link?.getText()?.equals("#${tagInfo.tagName} ") == true
        }
        if (hasSameTag) {
            ServiceLocator.get(AdService::class.java).showToast("已添加该标签")
            return false
        }
        // 检查能否添加(字数限制)
        return if (contentLimiter?.canInsert(contentEditor,"@${tagInfo.tagName}_") == true) {
            contentEditor.insert(TagSpan(tagInfo))
            true
        } else {
            false
        }
    }
}
