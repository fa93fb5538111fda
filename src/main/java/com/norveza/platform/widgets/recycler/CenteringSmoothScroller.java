/*
 * Smooth scroller that brings the target item to the middle of the RecyclerView's padded area on
 * the axis the layout manager scrolls, rather than to an edge, and lengthens the deceleration
 * phase. Each calculate method first gets the start-aligned shift from calculateDtToFit, using the
 * SNAP_TO_START preference returned here, and then adds the distance that centres the view.
 */
package com.norveza.platform.widgets.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenteringSmoothScroller extends LinearSmoothScroller {


    public CenteringSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return 0;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
        int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
        int start = layoutManager.getPaddingLeft();
        int end = layoutManager.getWidth() - layoutManager.getPaddingRight();
        int dx = calculateDtToFit(left, right, start, end, snapPreference);
        // Example: padded range 20 to 1020 and a view spanning 300 to 500 give a start-aligned dx
        // of -280, and 500 - 100 - 280 gives 120, which moves the view to 420–620, centred on 520.
        int centerOffset = (int) ((end - start) / 2.0f - (right - left) / 2.0f + dx);
        // center it
        return centerOffset;

    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return 0;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = layoutManager.getDecoratedTop(view) - params.topMargin;
        int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;
        int start = layoutManager.getPaddingTop();
        int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
        int dy = calculateDtToFit(top, bottom, start, end, snapPreference);
        return (int) ((end - start) / 2.0f - (bottom - top) / 2.0f + dy);

    }

    @Override
    protected int calculateTimeForDeceleration(int dx) {
        // Dividing by 0.0839 makes deceleration last about twelve times the linear scroll time for
        // dx, with a floor of 300 ms: 50 ms gives 596 ms, and 10 ms gives 300.
        return Math.max((int)Math.ceil(calculateTimeForScrolling(dx) / 0.0839), 300);
    }
}
