/*
 * Records each book name that the pattern matches, may add a trailing space and fire the
 * attribute's finish callback, and then styles the matched range through a top-level function in
 * the same package.
 */
package com.norveza.platform.community.quark.post.content

import android.text.SpannableString
import com.norveza.platform.framework.util.Logger

/**
 * 书籍名称解析器
 */
class BookNameParser(parent: TextParser? = null) : RegexTextParser(
    pattern = bookNamePattern,
    parent = parent
) {

    /**
     * This list grows by one entry on each transform call and is never cleared here, so a reused
     * instance keeps the names from earlier parses.
     */
    val bookNames = mutableListOf<String>()

    override fun transform(
        start: Int,
        end: Int,
        content: String,
        attr: ContentAttr?
    ): String {
        bookNames.add(content)
        // onFinish fires only in this branch. In CardContent this means the post's book link count
        // rises once for each match that gets a trailing space.
        return if (isSpaceAfterName()) {
            attr?.onFinish?.invoke()
            "$content "
        } else {
            content
        }
    }

    override fun applySpan(
        start: Int,
        end: Int,
        spannable: SpannableString,
        attr: ContentAttr?,
        spanStart: Int,
        spanEnd: Int
    ) {
        Logger.debug(
            "TextParser",
            "apply bookname at ${spannable.subSequence(spanStart, spanEnd)}",
            true
        )
        // 调用同包下的顶层函数设置书名样式
        applySpan(spannable, attr, spanStart, spanEnd)
    }

}
