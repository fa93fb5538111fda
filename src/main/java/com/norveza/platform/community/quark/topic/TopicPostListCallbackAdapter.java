/*
 * Post list callback that reaches the page through the container callback and shows the loaded
 * result in the page's post container, along with the page's topic info and the repository's
 * current postId.
 */
package com.norveza.platform.community.quark.topic;

import com.norveza.platform.community.quark.topic.data.TopicHomePostListNetResult;
import com.norveza.platform.operation.core.StateResult;

class TopicPostListCallbackAdapter implements TopicHomeRepository.PostListCallback {
    final TopicContainerCallback holder;

    TopicPostListCallbackAdapter(TopicContainerCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onLoaded(StateResult<TopicHomePostListNetResult> result) {
        TopicHomePostContainer container = this.holder.page.postContainer;
        TopicDetailPage page = this.holder.page;
        container.showPostResult(page.topicInfo, result, page.dataRepository.getPostId());
    }
}
