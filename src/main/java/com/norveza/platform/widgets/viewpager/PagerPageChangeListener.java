/*
 * Relays the pager's page events to the host. Scroll offsets move the tab bar, a newly selected
 * page selects its tab, and scroll states go to the host's TabChangeListener. The selected
 * position is recorded and reported through PendingSelectRunnable. That happens at once, or, when
 * the host sets afterScrollCallPageSelected, only after scrolling goes idle.
 */
package com.norveza.platform.widgets.viewpager;

import androidx.viewpager.widget.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final PagerTabHost host;
    /**
     * Holds the page waiting to be reported; -1 means nothing is pending.
     */
    int selectedPosition;
    private Runnable pendingSelect;

    PagerPageChangeListener(PagerTabHost pagerTabHost) {
        this.host = pagerTabHost;
        this.selectedPosition = -1;
        this.pendingSelect = new PendingSelectRunnable(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.host.tabChangeListener != null) {
            this.host.tabChangeListener.onPageScrollStateChanged(state);
        }
        // State 0 is ViewPager's idle state, so a selection held back during a swipe is reported
        // once the pages settle.
        if (state == 0 && this.selectedPosition >= 0) {
            this.host.removeCallbacks(this.pendingSelect);
            this.pendingSelect.run();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.host.tabBar.scrollToOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        this.host.selectTab(position);
        this.selectedPosition = position;
        if (!this.host.afterScrollCallPageSelected) {
            this.pendingSelect.run();
        }
    }
}
