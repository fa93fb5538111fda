/*
 * Click listener that forwards a tap to the page callback's onBackPressed, and does nothing when
 * the page has no callback.
 */
package com.norveza.platform.community.quark.topic;

import android.view.View;

class TopicBackClickListener implements View.OnClickListener {
    final TopicDetailPage page;

    TopicBackClickListener(TopicDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        TopicDetailPage page = this.page;
        if (page.pageCallback != null) {
            page.pageCallback.onBackPressed();
        }
    }
}
