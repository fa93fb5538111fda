/*
 * Click handler that calls TagDetailPage.publishPost with the page's tag. It does so only when
 * tagInfo is non-null and ClickUtils.isFastClick() returns true.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

class SubscribeClickListener implements View.OnClickListener {
    final TagDetailPage page;

    SubscribeClickListener(TagDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick() && page.tagInfo != null) {
            TagDetailPage.publishPost(page, page.tagInfo);
        }
    }
}
