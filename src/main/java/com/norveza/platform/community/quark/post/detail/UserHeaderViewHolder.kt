/*
 * Hands the whole PostInfo to a QkUserHeaderView on bind; on reset it only calls the view's
 * applySkin, the same reset ActivityViewHolder uses.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView

internal class UserHeaderViewHolder(
    private val headerView: QkUserHeaderView,
    adapter: MainPostAdapter
) : PostViewHolder(headerView) {

    override fun bind(post: PostInfo, payload: Any?) {
        headerView.setPostInfo(post)
    }

    override fun resetState() {
        headerView.applySkin()
    }

    companion object
}
