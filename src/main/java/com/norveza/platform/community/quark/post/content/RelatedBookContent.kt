/*
 * Returns a three-segment sentence asking for books like the post's first listed book. This
 * happens only for post type 1 with a non-empty book list; otherwise it returns null.
 */
package com.norveza.platform.community.quark.post.content

import android.text.TextUtils
import com.bravadex.android.templates.data.Books
import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * 构建相关书籍内容
 */
fun buildRelatedBooks(
    postInfo: PostInfo,
    hasRelatedBook: Boolean
): List<ContentElement>? {
    // 添加关联书籍
    val book: Books? = postInfo
        .takeIf { it.postType == 1 }
        ?.bookList
        ?.firstOrNull()
    
    if (book != null) {
        // The display name is used only in related-book mode and only when it is non-empty;
        // otherwise bookName is used.
        val bookName = if (hasRelatedBook && !TextUtils.isEmpty(book.displayBookName)) {
            book.displayBookName
        } else {
            book.bookName
        }

        // Only the name segment is parsed. In related-book mode, its highlight markers are removed
        // and colored.
        val bookParser: TextParser = NovelSuffixParser().let {
            if (hasRelatedBook)
                HighlightParser(it)
            else it
        }

        val list = listOf(
            TextSegment("想看类似《", null),
            TextSegment(bookName, bookParser),
            TextSegment("》的书。", null)
        )
        return list
    }
    return null
}
