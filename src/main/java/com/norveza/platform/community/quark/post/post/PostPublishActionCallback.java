/*
 * A report callback for a PostActionMenu that records statistics for the menu's post: success
 * tracks a report submission and failure tracks a report exposure. Both read the topic id from the
 * post's first topic and send an empty string when there is no topic.
 */
package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.publish.post.PostPublishTracker;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

class PostPublishActionCallback implements PostActionMenu.PostReportCallback {

    final PostActionMenu holder;

    PostPublishActionCallback(PostActionMenu holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        TopicInfo topicInfo = holder.post.getFirstTopic();
        PostPublishTracker.trackTopicReportSubmit(topicInfo != null ? topicInfo.getTopicId() : "", holder.post.getPostId());
    }

    @Override
    public void onFailure() {
        TopicInfo topicInfo = holder.post.getFirstTopic();
        PostPublishTracker.trackTopicReportExpose(topicInfo != null ? topicInfo.getTopicId() : "", holder.post.getPostId());
    }
}
