package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.PostDetailActivityView

class ActivityItemHolder(
    private val activityView: PostDetailActivityView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(activityView) {

    companion object

    override fun bind(post: PostInfo, data: Any?) {
        // Takes the whole post; the activity payload in data is not read.
        activityView.setData(post)
    }

    override fun reset() {
        activityView.reset()
    }
}
