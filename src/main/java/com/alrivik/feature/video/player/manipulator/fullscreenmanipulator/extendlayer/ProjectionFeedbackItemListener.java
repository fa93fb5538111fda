/*
 * Passes a clicked feedback item from the projection feedback panel back to
 * VideoProjectionFeedbackPanel as its ProjectionFeedbackItemInfo.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.constant.VideoConstant;

/**
 * item点击回调
 */
class ProjectionFeedbackItemListener implements AbstractFeedbackPanel.OnItemClickListener {

    // 外部类引用
    final VideoProjectionFeedbackPanel panel;

    // 构造函数，传入外部类的实例
    ProjectionFeedbackItemListener(VideoProjectionFeedbackPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onFeedbackItemClick(AbstractFeedbackPanel.FeedbackItem feedbackItem) {
        // The item's data is cast without a check, so items fed to this panel must carry a
        // ProjectionFeedbackItemInfo, or the click throws ClassCastException.
        VideoConstant.ProjectionFeedbackItemInfo feedbackItemInfo = ((VideoConstant.ProjectionFeedbackItemInfo) feedbackItem.data);
        // 通过外部类实例访问外部类的方法
        VideoProjectionFeedbackPanel.notifyItemClicked(panel, feedbackItemInfo);
    }
}
