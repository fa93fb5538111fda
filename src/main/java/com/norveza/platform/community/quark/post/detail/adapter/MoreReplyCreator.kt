package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.detail.widget.MoreReplyEntryView

internal class MoreReplyCreator : Function2<Context, PostDetailAdapter, DetailItemHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {
        val moreEntryView = MoreReplyEntryView(context).apply {
            // openDetail is backed by MoreEntryListener, which holds the adapter.
            openDetail = MoreEntryListener(adapter)
        }
        return MoreEntryViewHolder(moreEntryView, adapter)
    }
}
