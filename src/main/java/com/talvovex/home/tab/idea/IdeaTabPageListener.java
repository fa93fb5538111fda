/*
 * Connects ViewPager2 page events to the tab container. When scrolling settles to idle, it
 * restarts autoplay with no delay on the current list widget, if one exists. When a page is
 * selected, it asks the container to post the tab change for that position.
 */
package com.talvovex.home.tab.idea;

import androidx.viewpager2.widget.ViewPager2;

public class IdeaTabPageListener extends ViewPager2.OnPageChangeCallback {
    final ASHomeIdeaTabContainer container;

    IdeaTabPageListener(ASHomeIdeaTabContainer tabContainer) {
        container = tabContainer;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        super.onPageScrollStateChanged(state);
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            // The lookup runs twice, and the null check skips autoplay when no list widget is
            // current.
            if (ASHomeIdeaTabContainer.getCurrentListWidget(container) != null) {
                ASHomeIdeaTabContainer.getCurrentListWidget(container).scheduleAutoPlay(0L);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        ASHomeIdeaTabContainer.postTabChange(container, position);
    }

}
