package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.ReplyStateView

/**
 * The state row shown while the current tab holds no replies: loading while a request is out,
 * the retry state when the post has replies that did not arrive, else the empty prompt.
 */
internal class ReplyStateViewHolder(
    private val stateView: ReplyStateView,
    private val adapter: ReplyListAdapter
) : PostViewHolder(stateView) {
    override fun bind(post: PostInfo, data: Any?) {
        val state = adapter.tabStates[adapter.currentTab] ?: return
        if (state.initialized) {
            stateView.showLoadingView()
        } else if (!state.showStatus || state.hasMore) {
            stateView.showErrorView()
        } else {
            stateView.showEmptyView()
        }
    }
}
