package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView

internal class CommentHeaderCreator : Function2<Context, PostDetailAdapter, DetailItemHolder> {

    /**
     * Sort clicks on the comment header are passed to the adapter through
     * CommentSortClickListener.
     */
    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {
        val commentHeaderView = CommentHeaderView(context).apply {
            onSortClickListener = CommentSortClickListener(adapter)
        }
        return CommentHeaderViewHolder(commentHeaderView, adapter)
    }

}
