package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView
import com.norveza.platform.community.quark.topic.data.TopicInfo

class TopicViewHolder(
    private val topicView: PostItemTopTopicView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(topicView) {

    override fun bind(post: PostInfo, item: Any?) {
        // The topic may be null and is passed to bindData as is.
        val topic: TopicInfo? = post.firstTopic
        topicView.bindData(post, topic)
    }

    /**
     * Reset only redraws the background and leaves topic data in place.
     */
    override fun reset() {
        topicView.updateBackground()
    }

    companion object
}
