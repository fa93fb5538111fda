package com.alrivik.feature.study.main.universal.result.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * The page change listener of the result pager: the page settled on selects its tab.
 */
public class ToolPanelNavigator implements ViewPager.OnPageChangeListener {
    final WebViewResultViewPager pager;

    ToolPanelNavigator(WebViewResultViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        WebViewResultViewPager.selectTab(pager, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
