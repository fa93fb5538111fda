package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CitedWorkView

class CitedWorkItemHolder(
    private val citedWorkView: CitedWorkView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(citedWorkView) {

    companion object

    override fun bind(post: PostInfo, data: Any?) {
        // Reads post.citedWork, which may be null, and ignores the "book#author" payload.
        citedWorkView.bindWork(post, post.citedWork)
    }
}
