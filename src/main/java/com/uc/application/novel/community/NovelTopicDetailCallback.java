/*
 * Forwards topic detail page events to the novel side. Loaded topic info goes to the VIP service's
 * isBookDownloaded call with a null first argument, and a back press closes the topic detail
 * window.
 */
package com.uc.application.novel.community;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.topic.TopicInfoListener;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;

import org.jetbrains.annotations.NotNull;

class NovelTopicDetailCallback implements TopicInfoListener {
    final NovelTopicDetailWindow window;

    NovelTopicDetailCallback(NovelTopicDetailWindow novelTopicDetailWindow) {
        this.window = novelTopicDetailWindow;
    }

    @Override
    public void onTopicInfoLoaded(@NonNull @NotNull TopicInfo topicInfo) {
        // Only the topic info is passed; the first argument is always null here.
        NovelSDKEngine.getInstance().getVipService().isBookDownloaded(null, topicInfo);
    }

    @Override
    public void onBackPressed() {
        this.window.finishWindow(true);
    }
}
