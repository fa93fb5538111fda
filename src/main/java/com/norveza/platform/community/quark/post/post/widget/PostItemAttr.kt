/*
 * Builds the content-parsing attributes for a post item once and reuses them. Each ContentAttr
 * hook is wired to a method of the listener.
 */
package com.norveza.platform.community.quark.post.post.widget

import android.content.Context
import com.norveza.platform.community.quark.post.content.ContentAttr

class PostItemAttr(private val context: Context) {

    private var contentAttr: ContentAttr? = null
    lateinit var callback: PostContentListener

    /**
     * callback must be set before the first call. The hooks are bound references captured at that
     * moment, so assigning another callback later leaves the cached ContentAttr unchanged.
     */
    fun toParseAttr(): ContentAttr {
        var attr = contentAttr
        if (attr == null) {
            attr = ContentAttr(context)
            contentAttr = attr
            attr.onFinish = callback::onBookLinkAdded
            attr.onLinkClick = callback::onSearchClick
            attr.onCopy = callback::onLinkExpose
            attr.onUserClick = callback::onLinkClick
            attr.onAction = callback::onLinkShow
        }

        return attr
    }
}
