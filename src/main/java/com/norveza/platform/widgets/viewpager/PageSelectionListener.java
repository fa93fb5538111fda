/*
 * On each page selection, maps the page position to a data index through the pager's circular
 * adapter. It passes that index to HotTopicBannerView.handlePageSelected along with the select
 * listener's banner view, treating the listener as a BannerSlideListener. The last argument is
 * true when the change did not come from auto scrolling.
 */
package com.norveza.platform.widgets.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.norveza.platform.community.quark.home.views.BannerSlideListener;
import com.norveza.platform.community.quark.home.views.HotTopicBannerView;

class PageSelectionListener extends ViewPager.SimpleOnPageChangeListener {
    final AutoScrollViewPager pager;

    PageSelectionListener(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        if (pager.pageSelectListener != null && pager.circularAdapter != null) {
            int index = pager.circularAdapter.toRealPosition(position);
            AutoScrollViewPager.PageSelectListener pageSelectListener = pager.pageSelectListener;
            HotTopicBannerView.handlePageSelected(
                    ((BannerSlideListener) pageSelectListener).bannerView, index, !pager.autoScrolling);
        }
    }
}
