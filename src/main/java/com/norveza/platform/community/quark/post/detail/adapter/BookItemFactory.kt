/*
 * Inflates the book item layout, casts its root to PostDetailBookItemView, sets it up for a
 * user-owned header and wraps it with the adapter in a BookItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.post.widget.PostDetailBookItemView
import teldetro.ViewInflater

class BookItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        // The cast throws ClassCastException if the inflated root is not a PostDetailBookItemView.
        val view = (ViewInflater.instance.inflate(
            context, null, R.layout.qk_community_postinfo_bookitem
        ) as PostDetailBookItemView).apply {
            setPageFrom(4)
            setHeaderOwner("user")
            // Full width and wrap-content height, with no margins set.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return BookItemHolder(view, adapter)
    }
}
