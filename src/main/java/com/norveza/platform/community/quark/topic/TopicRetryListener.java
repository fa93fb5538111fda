/*
 * Layout-ready callback that tells the page monitor to finish its topic result record.
 */
package com.norveza.platform.community.quark.topic;

import app.monitor.ViewLayoutUtil;

class TopicRetryListener implements ViewLayoutUtil.OnLayoutCallback {
    final TopicDetailPage page;

    TopicRetryListener(TopicDetailPage page) {
        this.page = page;
    }

    @Override
    public void onReady() {
        TopicDetailPage page = this.page;
        page.pageMonitor.finishTopicResult();
    }
}
