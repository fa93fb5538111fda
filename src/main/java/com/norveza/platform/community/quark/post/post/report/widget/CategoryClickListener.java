/*
 * Handles a tap on one dislike reason row of a PostContentFeedBackView. When
 * ClickUtils.isFastClick() returns true, it records the click statistic. It then either shows a
 * network toast when offline, or reports the post with the category's tag through PostReporter. On
 * success it shows a confirmation toast and passes the post to the view's FeedBackCallback; on
 * failure it shows a retry toast.
 */
package com.norveza.platform.community.quark.post.post.report.widget;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.report.ReportCallback;
import com.norveza.platform.report.ReportReasonData;

import app.report.PostReporter;
import locator.ServiceLocator;
import service.ToastService;

class CategoryClickListener implements View.OnClickListener {

    final PostContentFeedBackView feedBackView;

    final ReportReasonData.Category category;

    CategoryClickListener(PostContentFeedBackView feedBackView, ReportReasonData.Category category) {
        this.feedBackView = feedBackView;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            PostContentFeedBackView view = feedBackView;
            ReportReasonData.Category category = this.category;
            // The statistic is tracked before the network check, so taps made while offline are
            // counted too.
            view.statItemClick(category);
            if (!NetworkUtil.isNetworkConnected()) {
                ServiceLocator.getService(ToastService.class).showToast("网络不给力，请重试");
            } else {
                PostReporter.reportPost(view.postInfo, category.getTag(), new ReportCallback() {
                    @Override
                    public void onReportResult(boolean success, String message) {
                        if (success) {
                            ServiceLocator.getService(ToastService.class).showToast("已为您减少推荐此类内容");
                            // The callback is read when the result arrives, not when the tap
                            // happened. A null callback just skips the notification, while the
                            // toast still shows.
                            if (feedBackView.callback != null) {
                                feedBackView.callback.onFeedBackSuccess(feedBackView.postInfo);
                            }
                        } else {
                            ServiceLocator.getService(ToastService.class).showToast("提交失败，请重试");
                        }
                    }
                });
            }
        }
    }
}
