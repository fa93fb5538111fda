/*
 * Sets the fold row under the replies from the adapter's state for its current tab. If that tab
 * has no state, the view is left unchanged.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.skeleton.FoldStateView

class ReplyFoldHolder(
    private val foldStateView: FoldStateView, private val adapter: ReplyListAdapter
) : PostViewHolder(foldStateView) {
    override fun bind(post: PostInfo, data: Any?) {
        val state = adapter.tabStates[adapter.currentTab]
        if (state != null) {
            if (!state.isShowStatus) {
                foldStateView.showLoadFailed()
            } else if (state.lastResult == true || state.hasMore()) {
                foldStateView.showViewMore()
            } else {
                foldStateView.showCollapsed()
            }
        }
    }

    companion object
}
