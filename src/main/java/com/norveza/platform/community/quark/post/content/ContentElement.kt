package com.norveza.platform.community.quark.post.content

/**
 * One piece of a post's shown text (title, badge, tags, a parsed paragraph ...). The card and
 * detail builders append the pieces' built text in order; each piece styles its own text with the
 * shared [ContentAttr] (context and click / expose callbacks).
 */
abstract class ContentElement {
    abstract fun build(attr: ContentAttr): CharSequence
}
