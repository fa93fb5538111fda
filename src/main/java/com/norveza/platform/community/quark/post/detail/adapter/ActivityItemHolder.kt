/*
 * Binds an activity view inside the post detail list: each bind hands the whole post to the view
 * and ignores the per-item data, and reset is forwarded to the view.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.PostDetailActivityView

class ActivityItemHolder(
    private val activityView: PostDetailActivityView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(activityView) {

    override fun bind(post: PostInfo, data: Any?) {
        activityView.setData(post)
    }

    override fun reset() {
        activityView.reset()
    }

    companion object {
        /**
         * Construction goes through ActivityItemFactory, which receives the context and the
         * adapter.
         */
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ActivityItemFactory().invoke(context, adapter)
    }
}
