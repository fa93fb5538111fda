package com.norveza.platform.community.quark.similar;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * The "去看看" button of the empty view: like the footer link, it goes to the community entry.
 */
class SeeMoreClickListener implements View.OnClickListener {
    final SimilarFeedListView feedView;

    SeeMoreClickListener(SimilarFeedListView feedView) {
        this.feedView = feedView;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            feedView.handleCommunityEntryClick();
        }
    }
}
