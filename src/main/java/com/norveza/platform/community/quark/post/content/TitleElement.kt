/*
 * Renders a post title through an optional parser chain that ends in TitleElementCreator and is
 * built once, on first use. Newlines are removed and a space is appended before rendering at idx
 * 0.
 */
package com.norveza.platform.community.quark.post.content

internal class TitleElement(
    private val title: String,
    private val parser: TextParser?
) : ContentElement() {

    private val chain by lazy {
        parser?.also {
            parser.chain(
                TitleElementCreator()
            )
        } ?: TitleElementCreator()
    }

    override fun build(attr: ContentAttr): CharSequence {

        val segment = title.replace("\n", "") + " "
        return chain.render(
            idx = 0,
            text = segment,
            attr = attr
        )
    }
}
