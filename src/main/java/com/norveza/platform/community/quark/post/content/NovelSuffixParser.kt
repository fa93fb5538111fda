/*
 * Acts as the last parser in a chain. When novel support is enabled, it calls onFinish, appends a
 * space and lets BookNameUtils add the suffix. Otherwise it returns the text unchanged.
 */
package com.norveza.platform.community.quark.post.content

import android.text.SpannableString

class NovelSuffixParser(parent: TextParser? = null) : TextParser(parent) {
    override fun render(idx: Int, text: String, attr: ContentAttr?): SpannableString {
        return if (BookNameUtils.isNovelEnabled()) {
            attr?.onFinish?.invoke()
            // Records the appended space as one inserted character at the end of the text.
            addSpanIndex(idx, text.length, 1)
            val result = SpannableString(text + " ")

            BookNameUtils.appendSuffix(result, attr, suffix = " 小说")

            result
        } else {
            SpannableString(text)
        }
    }
}
