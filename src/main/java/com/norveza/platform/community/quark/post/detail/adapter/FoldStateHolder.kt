/*
 * Chooses one of three looks for the fold control under the reply list, from the state of the
 * adapter's selected tab. Taps on the control are handled by CheckMoreClickListener.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.ReplyListState
import com.norveza.platform.community.quark.post.skeleton.FoldStateView

class FoldStateHolder(private val foldStateView: FoldStateView, private val adapter: PostDetailAdapter) :
    PostDetailViewHolder(foldStateView) {
    override fun bind(post: PostInfo, data: Any?) {
        val tab: ReplyListState? = adapter.tabs[adapter.selectedTab]
        // With no tab state nothing is set, so a recycled view keeps its previous look.
        if (tab != null) {
            if (!tab.isShowStatus) {
                foldStateView.showLoadFailed()
            } else if (tab.lastResult != true && !tab.hasMore) {
                foldStateView.showCollapsed()
            } else {
                foldStateView.showViewMore()
            }
        }
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            FoldStateCreator().invoke(context, adapter)
    }
}
