/*
 * Smooth scroller that stops vertical scrolls with the target aligned to the list's top, keeping
 * horizontal snapping unchanged.
 */
package com.norveza.platform.widgets.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class FreeSmoothScroller extends LinearSmoothScroller {

    public FreeSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
