package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.MoreReplyEntryView

/**
 * The more-replies entry under a reply (type-5 rows, IndexedReply holding the reply).
 */
internal class MoreEntryViewHolder(
    private val moreView: MoreReplyEntryView,
    private val adapter: ReplyListAdapter
) : PostViewHolder(moreView) {
    override fun bind(post: PostInfo, data: Any?) {
        if (data is IndexedReply) {
            moreView.bind(adapter.postInfo ?: post, data.reply)
        }
    }
}
