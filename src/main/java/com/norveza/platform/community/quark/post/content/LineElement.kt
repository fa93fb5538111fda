package com.norveza.platform.community.quark.post.content

/**
 * One paragraph of a post's text, rendered through its own parser chain.
 */
internal class LineElement(private val text: String, private val parser: TextParser) : ContentElement() {
    override fun build(attr: ContentAttr): CharSequence {
        return parser.render(0, text, attr)
    }
}
