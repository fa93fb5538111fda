/*
 * Post list callback that shows a loaded result in the page's post container with the topic and
 * the repository's current postId.
 */
package com.norveza.platform.community.quark.topic;

import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.operation.core.StateResult;

class TopicPostListLoadListener implements TopicHomeRepository.PostListCallback {
    final TopicDetailPage page;

    TopicPostListLoadListener(TopicDetailPage page) {
        this.page = page;
    }

    @Override
    public void onLoaded(StateResult<TopicHomePostListNetResult> result) {
        TopicDetailPage page = this.page;
        // Results that arrive before the page's topic info is set are dropped.
        if (page.topicInfo != null) {
            page.postContainer.showPostResult(this.page.topicInfo, result, this.page.dataRepository.getPostId());
        }
    }
}
