package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.ReplyStateView

/**
 * The state row shown while the selected tab holds no replies: loading while a request is out,
 * the retry state when the post has replies that did not arrive, else the empty prompt.
 */
class EmptyTipViewFactory(
    private val stateView: ReplyStateView,
    private val adapter: PostDetailAdapter
) : PostDetailViewHolder(stateView) {

    override fun bind(post: PostInfo, data: Any?) {
        val state = adapter.tabs[adapter.selectedTab] ?: return
        if (state.initialized) {
            stateView.showLoadingView()
        } else if (!state.showStatus || state.hasMore) {
            stateView.showErrorView()
        } else {
            stateView.showEmptyView()
        }
    }

    companion object {
        fun create(context: android.content.Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ReplyStateCreator().invoke(context, adapter)
    }
}
