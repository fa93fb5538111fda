/*
 * Pairs a page with whether its load is a refresh; TopicHomeRepository.handleResult casts the
 * callback to this type and passes both values to applyTopicResult.
 */
package com.norveza.platform.community.quark.topic;

public final class TopicDetailResultCallback implements TopicHomeRepository.PostListResultCallback {
    public final TopicDetailPage page;
    public final boolean refreshing;

    public TopicDetailResultCallback(TopicDetailPage page, boolean refreshing) {
        this.page = page;
        this.refreshing = refreshing;
    }
}
