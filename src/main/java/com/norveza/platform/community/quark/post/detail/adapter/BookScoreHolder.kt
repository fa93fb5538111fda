/*
 * Shows a post's book score in the post detail list by passing the whole post to a BookScoreView;
 * instances come from a creator called with a context and the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.BookScoreView

class BookScoreHolder(scoreView: BookScoreView, adapter: PostDetailAdapter) :
    PostDetailViewHolder(scoreView) {
    private val scoreView: BookScoreView = scoreView
    /**
     * The data argument is ignored; only the post drives this row.
     */
    override fun bind(post: PostInfo, data: Any?) {
        scoreView.setPostInfo(post)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            BookScoreHolderCreator(this).invoke(context, adapter)
    }
}
