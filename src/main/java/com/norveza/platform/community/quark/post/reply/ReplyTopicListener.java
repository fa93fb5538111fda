/*
 * Report-dialog listener that sends topic-report tracking for the post shown by a reply view. Each
 * event uses the post's first topic id, or an empty string when there is none.
 */
package com.norveza.platform.community.quark.post.reply;

import com.norveza.platform.community.quark.publish.post.PostPublishTracker;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.report.ReportListener;

class ReplyTopicListener extends ReportListener {
    final ReplyItemView replyItemView;

    ReplyTopicListener(ReplyItemView replyItemView) {
        this.replyItemView = replyItemView;
    }

    @Override
    public void onReportResult(boolean result, String tipMsg) {
        ReplyItemView replyItemView = this.replyItemView;
        final TopicInfo firstTopic = replyItemView.postInfo.getFirstTopic();
        PostPublishTracker.trackTopicReportSubmit(firstTopic != null ? firstTopic.getTopicId() : "", replyItemView.postInfo.getPostId());
    }

    @Override
    public void onCancel() {
        ReplyItemView replyItemView = this.replyItemView;
        final TopicInfo firstTopic = replyItemView.postInfo.getFirstTopic();
        PostPublishTracker.trackTopicReportExpose(firstTopic != null ? firstTopic.getTopicId() : "", replyItemView.postInfo.getPostId());
    }
}
