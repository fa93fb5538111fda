package com.norveza.platform.community.quark.post.post.widget

/**
 * Hears what happens in a post's parsed text: book names found, clicked and shown, and links
 * clicked and shown. [PostItemAttr] and the card content bind these to a [ContentAttr]'s callbacks.
 */
interface PostContentListener {

    /** A book name was turned into a link. */
    fun onBookLinkAdded()

    /** A book name link was clicked; searchAppend is added to the name for the search. */
    fun onSearchClick(bookName: String, searchAppend: String)

    /** A book name link was drawn; exposed is true on its first draw. */
    fun onLinkExpose(exposed: Boolean, bookName: String)

    /** A link in the text was clicked. */
    fun onLinkClick(text: String, link: String)

    /** A link in the text was drawn; exposed is true on its first draw. */
    fun onLinkShow(exposed: Boolean, text: String, link: String)
}
