/*
 * Shows the post's first topic in a PostItemTopTopicView; reset refreshes the view's background.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostItemTopTopicView
import com.norveza.platform.community.quark.topic.data.TopicInfo

class TopicViewHolder(
    private val topicView: PostItemTopTopicView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(topicView) {

    override fun bind(post: PostInfo, item: Any?) {
        // Row 4 is added only when the post has a first topic; bindData reads it at once.
        val topic: TopicInfo? = post.firstTopic
        // The !! throws a NullPointerException when firstTopic is null, so this holder must only
        // be bound to posts that have one.
        topicView.bindData(post, topic!!)
    }

    override fun reset() {
        topicView.updateBackground()
    }

    companion object {
        /**
         * Unlike the other holders here, the creator is given this companion object itself.
         */
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            TopicViewHolderCreator(this).invoke(context, adapter)
    }
}
