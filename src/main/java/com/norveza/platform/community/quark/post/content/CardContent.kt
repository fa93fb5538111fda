/*
 * Builds a post's card text as a single spannable by joining an optional base element, a title for
 * community styles, the related-book sentence, and the body followed by each book's reading notes.
 * Every element is built with one shared ContentAttr. Both the attr and the finished text are
 * cached in the post's temp params, so later calls reuse them. Listeners are bound again on every
 * call, even when the cached text is returned.
 */
package com.norveza.platform.community.quark.post.content

import android.content.Context
import android.text.SpannableStringBuilder
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostContentListener
import style.CardStyle

fun createNormalContent(
    context: Context,
    postInfo: PostInfo,
    style: Int,
    hasRelatedBook: Boolean,
    lineSpacing: Int,
    contentListener: PostContentListener?
): CharSequence {
    // 读取缓存内容
    val cacheContent = postInfo.getTmpParam("contentSpannableString")

    // 复用解析属性对象
    val parserAttr = postInfo.getTmpParam("contentParseAttr") as? ContentAttr
        ?: ContentAttr(context).apply {
            // Each time a BookNameParser signals finish while parsing, the post's book link count
            // goes up by one.
            onFinish = { postInfo.addBookLinkCount() }
            postInfo.putTmpParam("contentParseAttr", this)
        }

    // 设置监听器
    contentListener?.run {
        // The listeners are bound before the cache check. A cached spannable's spans read their
        // callbacks from this same attr object when they are clicked or drawn, so they reach the
        // current listener.
        parserAttr.onLinkClick = this::onSearchClick
        parserAttr.onCopy = this::onLinkExpose
        parserAttr.onUserClick = this::onLinkClick
        parserAttr.onAction = this::onLinkShow
    }

    // 已有缓存时直接返回
    if (cacheContent is CharSequence) {
        return cacheContent
    }

    // Any non-zero title flag counts as community style. That style adds the title and builds the
    // base element with isExt set to true.
    val isCommunity = CardStyle.titleFlag(style) != 0
    val elements = mutableListOf<ContentElement>()
    
    // 1. 添加基础元素
    PostElementFactory.createElement(
        postInfo = postInfo,
        isExt = isCommunity,
        autoConvert = false
    )?.let(elements::add)

    // 2. 按样式添加帖子标题
    if (isCommunity) {
        val title = postInfo.title
        val titleElement = if (!title.isNullOrEmpty()) {
            // When a related book is present, a HighlightParser wraps the link and book-name
            // parser chain.
            val titleParser: TextParser = ContentLinkResolver(BookNameParser())
            TitleElement(
                title,
                if (hasRelatedBook) HighlightParser(titleParser) else titleParser
            )
        } else null
        titleElement?.let(elements::add)
    }

    // 3. 添加关联书籍内容
    buildRelatedBooks(postInfo, hasRelatedBook)?.let(elements::addAll)
    
    // 4. 准备并添加主要内容
    val contentBuilder = StringBuilder(postInfo.content ?: "")
    
    // 处理书籍信息
    postInfo.bookList?.asSequence()
        ?.filter { !it.readingNotes.isNullOrEmpty() }
        ?.forEach { book ->
            if (contentBuilder.isNotEmpty()) {
                // The newline only separates entries. With empty content and one note, the result
                // is just "name：notes".
                contentBuilder.append("\n")
            }
            
            // A null name becomes an empty string, so the text still reads "：notes".
            val bookName = if (hasRelatedBook) book.displayBookName else book.bookName
            contentBuilder.append(bookName ?: "")
                .append("：")
                .append(book.readingNotes)
        }

    // 创建主要内容解析器
    val contentParser = run {
        var parser: TextParser = ContentLinkResolver(BookNameParser())
        if (hasRelatedBook) {
            parser = HighlightParser(parser)
        }
        ContentParser(contentBuilder.toString(), parser, lineSpacing)
    }
    elements.add(contentParser)

    // 5. 构建最终结果
    return SpannableStringBuilder().apply {
        elements.forEach { element ->
            append(element.build(parserAttr))
        }
    }.also {
        // 缓存结果
        postInfo.putTmpParam("contentSpannableString", it)
    }
}
