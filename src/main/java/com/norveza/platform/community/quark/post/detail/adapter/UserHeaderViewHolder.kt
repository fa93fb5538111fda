/*
 * Binds the author header row by passing the post to a QkUserHeaderView, and calls applySkin on
 * reset.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView

class UserHeaderViewHolder(
    private val headerView: QkUserHeaderView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(headerView) {

    override fun bind(post: PostInfo, item: Any?) {
        headerView.setPostInfo(post)
    }

    /**
     * Nothing bound is cleared here; only the view's skin is reapplied.
     */
    override fun reset() {
        headerView.applySkin()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            UserHeaderCreator().invoke(context, adapter)
    }
}
