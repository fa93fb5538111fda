package com.norveza.platform.community.quark.post.content

/**
 * A fixed piece of text. With a parser the parser renders it (links, highlights ...), without one
 * it is shown as it is.
 */
internal class TextSegment(private val text: String, private val parser: TextParser?) : ContentElement() {
    override fun build(attr: ContentAttr): CharSequence {
        return parser?.render(0, text, attr) ?: text
    }
}
