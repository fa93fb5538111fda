/*
 * Creates the reply-state row for the comment area: invoke builds a ReplyStateView 236dp tall. It
 * hooks the view's retry, empty-guide action, state-change and reply-button callbacks to four
 * listener objects, each of which holds the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.detail.widget.ReplyStateView
import com.norveza.platform.framework.util.DpUtils

internal class ReplyStateCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val replyStateContainerView = ReplyStateView(context).apply {
            // pageCallback must be set here, because a null throws NullPointerException
            // before any holder is created.
            setStateView(adapter.pageCallback!!)
            setOnStateViewCallback(PostRetryListener(adapter))
            setOnStateViewActionCallback(PostEmptyGuideClickListener(adapter))
            setOnStateChangeListener(PostEmptyStatusListener(adapter))
            onReplyButtonClickListener = PostRefreshClickListener(adapter)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(236f)
            )
        }
        // The EmptyTipViewFactory built from the view and adapter is the PostDetailViewHolder
        // returned for this row.
        return EmptyTipViewFactory(replyStateContainerView, adapter)
    }
}
