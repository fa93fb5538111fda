/*
 * Listens to page changes of the pager inside an ASImagePagerContainer and uses only scroll-state
 * changes, stopping the container's automatic paging once the user takes control.
 */
package com.talvovex.home.detail.card.widget;

import com.alrivik.feature.solvirex.vp.QkSolviRexViewPager;

public class PagerPageListener implements QkSolviRexViewPager.PageChangeListener {
    final ASImagePagerContainer container;

    PagerPageListener(ASImagePagerContainer product) {
        container = product;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: the user started dragging the pager
        if (state == 1) {
            // Auto-scroll stays stopped after the drag; this listener never restarts it.
            container.stopAutoScroll();
        }
    }
}
