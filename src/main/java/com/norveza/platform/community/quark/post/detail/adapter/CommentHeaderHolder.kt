/*
 * Fills the comment header with the post's reply count and the adapter's selected tab index, which
 * the fold control classes also read.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView

class CommentHeaderHolder(private val header: CommentHeaderView, private val adapter: PostDetailAdapter) :
    PostDetailViewHolder(header) {
    override fun bind(post: PostInfo, data: Any?) {
        header.setCommentCount(post.replyNum)
        // The tab index is passed as the sort style, so the header reflects whichever tab the
        // adapter currently has selected.
        header.setSortStyle(adapter.selectedTab)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            CommentHeaderCreator().invoke(context, adapter)
    }
}
