/*
 * Reacts to page changes in the search window's ViewPager2. When scrolling comes to rest, it asks
 * the window to switch to whatever widget type the window reports as current, passing false. The
 * scrolled and selected callbacks only pass through to the superclass.
 */
package com.talvovex.search;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class SearchPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    private static transient ISurgeon $surgeonFlag;
    final ASSearchWindow window;

    SearchPageChangeCallback(ASSearchWindow window) {
        this.window = window;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, state});
            return;
        }
        super.onPageScrollStateChanged(state);
        // State 0 is ViewPager2.SCROLL_STATE_IDLE, so the switch runs once a drag or settle has
        // ended, not on every selection, and the widget type is read at that moment.
        if (state == 0) {
            ASSearchWindow searchWindow = this.window;
            searchWindow.switchToWidget(searchWindow.getCurrentWidgetType(), false);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, position, positionOffset, positionOffsetPixels});
            return;
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, position});
            return;
        }
        super.onPageSelected(position);
    }
}
