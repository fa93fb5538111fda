/*
 * Holds the topic detail page so post list callbacks such as TopicPostListCallbackAdapter can
 * reach it.
 */
package com.norveza.platform.community.quark.topic;

class TopicContainerCallback implements TopicHomePostContainer.TopicHomePostContainerCallback {
    final TopicDetailPage page;

    TopicContainerCallback(TopicDetailPage page) {
        this.page = page;
    }
}
