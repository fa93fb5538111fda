package com.seltarel.view;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A page of the pager became current: the channel tabs are rebuilt for its tag, which selects the
 * channel last used there and loads it.
 */
class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final PlanetDetailLayout layout;

    PageChangeCallback(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < layout.tags.size()) {
            layout.updateBottomTabs(layout.tags.get(position).getTagId());
        }
    }
}
