/*
 * Fills the comment header from the reply adapter rather than from the bound model: the count
 * comes from the adapter's postInfo and the sort style from its current tab.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView

/**
 * 评论标题 ViewHolder
 */
internal class CommentHeaderHolder(
    private val headerView: CommentHeaderView,
    private val adapter: ReplyListAdapter
) : PostViewHolder(headerView) {

    override fun bind(model: PostInfo, data: Any?) {
        val hostPost = adapter.postInfo
        // With no post set on the adapter, the count shown is 0.
        val commentCount = hostPost?.replyNum ?: 0
        headerView.setCommentCount(commentCount)
        headerView.setSortStyle(adapter.currentTab)
    }

    companion object
}
