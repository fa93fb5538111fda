/*
 * Creates the comment-header row: invoke builds a CommentHeaderView, sends its sort clicks to a
 * lambda object that holds the adapter, and returns a CommentHeaderHolder bound to the same
 * adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.detail.widget.CommentHeaderView

internal class CommentHeaderCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    /**
     * Sort clicks on the comment header are passed to the adapter through
     * CommentHeaderViewHolderCreatorLambda.
     */
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val commentHeaderView = CommentHeaderView(context).apply {
            onSortClickListener = CommentHeaderViewHolderCreatorLambda(adapter)
        }
        return CommentHeaderHolder(commentHeaderView, adapter)
    }

}
