package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.detail.widget.ReplyStateView
import com.norveza.platform.framework.util.DpUtils

internal class ReplyStateCreator : Function2<Context, PostDetailAdapter, DetailItemHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {
        val replyStateContainerView = ReplyStateView(context).apply {
            // getStateView() must return a view here, because a null throws NullPointerException
            // before any holder is created.
            stateView = adapter.getStateView()!!
            onStateViewCallback = PostRetryListener(adapter)
            onStateViewActionCallback = PostEmptyGuideClickListener(adapter)
            onStateChangeListener = PostEmptyStatusListener(adapter)
            onReplyButtonClickListener = PostRefreshClickListener(adapter)
            // The exact 236dp height keeps the area the same size whatever state the view shows.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(236f)
            )
        }
        return EmptyTipViewFactory(replyStateContainerView, adapter)
    }
}
