/*
 * Creates the more-replies entry row: invoke builds a MoreReplyEntryView, installs its openDetail
 * callback, and returns a MoreReplyViewHolder that shares the same adapter as that callback.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.detail.widget.MoreReplyEntryView

internal class MoreReplyCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val moreEntryView = MoreReplyEntryView(context).apply {
            // openDetail is backed by MoreEntryViewHolderCreatorLambda, which holds the adapter.
            openDetail = MoreEntryViewHolderCreatorLambda(adapter)
        }
        return MoreReplyViewHolder(moreEntryView, adapter)
    }
}
