/*
 * Passes each app-bar scroll offset to the page's action bar, which updates its title and scroll
 * state against the bottom of the header's enter button. It also switches the tab bar between a
 * rounded and a flat background depending on how close the tab bar is to the top.
 */
package com.norveza.platform.community.quark.circle.detail;

import com.google.android.material.appbar.AppBarLayout;
import com.norveza.platform.community.quark.topic.widget.AppBarStateChangeListener;

class CircleDetailAppBarListener extends AppBarStateChangeListener{
    /**
     * The page whose action bar, header widget and tab page this listener reads on every offset
     * change.
     */
    final CircleDetailPage page;

    CircleDetailAppBarListener(CircleDetailPage page){
        this.page = page;
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);
        page.actionBar.updateTitleOnScroll(verticalOffset, page.headerWidget.getEnterBtnBottom());

        if (page.headerWidget != null) {
            page.actionBar.onScrollOffset(verticalOffset, page.headerWidget.getEnterBtnBottom());
        }

        // 根据 tab 栏的位置切换圆角背景
        if (page.tabPage != null && page.tabPage.isCircleAngleBg()) {
            // The rounded background is used only while the tab bar is at least 6dp from the top.
            // For example, at 3x density 6dp is 18px, so a tab top of 10px gets the flat
            // background.
            if (page.tabPage.getTop() < page.dpToPx(6.0F)) {
                page.tabPage.updateAngleBg(false);
            } else {
                page.tabPage.updateAngleBg(true);
            }
        }
    }
}
