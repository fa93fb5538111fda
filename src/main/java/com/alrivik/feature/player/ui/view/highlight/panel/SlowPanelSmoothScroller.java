/*
 * A centring smooth scroller whose scroll duration for any distance is half what
 * CenterSmoothScroller computes.
 */
package com.alrivik.feature.player.ui.view.highlight.panel;

import android.content.Context;

import com.alrivik.feature.player.panel.CenterSmoothScroller;

public final class SlowPanelSmoothScroller extends CenterSmoothScroller {
    @Override
    protected int calculateTimeForScrolling(int dx) {
        // 滚动耗时减半
        return super.calculateTimeForScrolling(dx) / 2;
    }

    public SlowPanelSmoothScroller(Context context) {
        super(context);
    }
}
