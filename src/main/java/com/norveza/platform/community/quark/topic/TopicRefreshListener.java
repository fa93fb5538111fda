package com.norveza.platform.community.quark.topic;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import refreshlistener.LinkageCallback;

class TopicRefreshListener implements LinkageCallback {
    final TopicDetailPage page;

    TopicRefreshListener(TopicDetailPage page) {
        this.page = page;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout state) {
        TopicHomePostContainer container;
        TopicInfo topicInfo;
        TopicDetailPage page = this.page;
        // Pull-to-refresh reloads the topic with the current sort tab and an empty postId. Without
        // topic info, the state is cast to SmartRefreshLayout and finishRefresh() is called instead, so it
        // must be that type.
        if (page.topicInfo != null) {
            topicInfo = page.topicInfo;
            container = this.page.postContainer;
            page = this.page;
            page.dataRepository.setQueryParams(
                    topicInfo.getTopicId(),
                    container.getCurrentSelectSortKey(),
                    "");
            page.loadTopicHomePage(true);
        } else {
            ((SmartRefreshLayout) state).finishRefresh();
        }
    }
}
