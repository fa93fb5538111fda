/*
 * Shows a post together with its first topic in a PostItemTopTopicView; firstTopic is passed as
 * is, so the view can receive null. Reset only refreshes the view's background.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView

internal class PostTopTopicViewHolder(
    private val topicView: PostItemTopTopicView,
    adapter: MainPostAdapter
) : PostViewHolder(topicView) {

    override fun bind(post: PostInfo, payload: Any?) {
        val topic = post.firstTopic
        topicView.bindData(post, topic)
    }

    override fun resetState() {
        topicView.updateBackground()
    }

    companion object
}
