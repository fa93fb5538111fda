package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.MoreReplyEntryView

class MoreReplyViewHolder(
    private val moreView: MoreReplyEntryView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(moreView) {

    override fun bind(post: PostInfo, item: Any?) {
        // The cast throws if the item is not a ReplyData, so this holder must only get that
        // type.
        val data = item as ReplyData
        moreView.bind(post, data.reply)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            MoreReplyCreator().invoke(context, adapter)
    }
}
