/*
 * Keeps the page's action bar in step with app bar scrolling. Each offset change is passed, with
 * the title view's subscribe button bottom as the reference, to both the title and subscribe
 * updates.
 */
package com.norveza.platform.community.quark.tag.detail;

import com.google.android.material.appbar.AppBarLayout;
import com.norveza.platform.community.quark.topic.widget.AppBarStateChangeListener;

class TagAppBarOffsetListener extends AppBarStateChangeListener {
    final TagDetailPage page;

    TagAppBarOffsetListener(TagDetailPage page) {
        this.page = page;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The superclass runs first so its own handling of the offset still happens.
        super.onOffsetChanged(appBarLayout, verticalOffset);
        page.actionBar.updateTitleOnScroll(verticalOffset, page.titleView.getSubscribeBtnBottom());
        page.actionBar.updateSubscribeOnScroll(verticalOffset, page.titleView.getSubscribeBtnBottom());
    }
}
