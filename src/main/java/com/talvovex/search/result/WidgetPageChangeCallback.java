/*
 * Forwards ViewPager2 page selection to the owning ASSearchResultWidget and, once a swipe comes to
 * rest, refreshes the list on the current page.
 */
package com.talvovex.search.result;

import androidx.viewpager2.widget.ViewPager2;

public final class WidgetPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    /**
     * Callback implementation for handling page changes within a ViewPager associated with the
     * ASSearchResultWidget.
     */
    final ASSearchResultWidget owner;

    WidgetPageChangeCallback(ASSearchResultWidget widget) {
        this.owner = widget;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        owner.onTabChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        // Only the idle state triggers a refresh, so the dragging and settling states do nothing;
        // refreshItem is passed 0L.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {

            ASSearchResultListWidget widget = owner.getCurrentListWidget();
            // 滑动停止后刷新当前列表
            if(widget != null) {
                widget.refreshItem(0L);
            }
        }
    }
}
