/*
 * Click handler that fetches the FeedBackCallback from a PostContentFeedBackListView and calls
 * onClose. It does so only when ClickUtils.isFastClick() returns true and a callback is set.
 */
package com.norveza.platform.community.quark.post.post.report.widget;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

final class CancelClickListener implements View.OnClickListener {

    final PostContentFeedBackListView listView;

    CancelClickListener(PostContentFeedBackListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            // The callback is fetched at click time, so one set after this listener was attached
            // is still used.
            FeedBackCallback callback = listView.getPostContentFeedBackCallback();
            if (callback != null) {
                callback.onClose();
            }
        }
    }
}
