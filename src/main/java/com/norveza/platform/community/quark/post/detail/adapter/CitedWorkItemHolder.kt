/*
 * Binds the cited-work view from the post itself; the item data passed to bind is not read.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CitedWorkView

class CitedWorkItemHolder(
    private val citedWorkView: CitedWorkView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(citedWorkView) {

    override fun bind(post: PostInfo, data: Any?) {
        // post.citedWork is read directly from the post, so it can be null here.
        citedWorkView.bindWork(post, post.citedWork)
    }

    companion object {
        /**
         * The companion object itself is passed to the creator alongside context and adapter.
         */
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            CitedWorkHolderCreator(this).invoke(context, adapter)
    }
}
