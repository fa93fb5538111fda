package com.norveza.platform.widgets.recycler;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the leading item to the padded start edge.
 */
public class HorizontalPagerSnapHelper extends PagerSnapHelper {

    /**
     * Built for the layout manager seen and rebuilt whenever a different manager is passed.
     */
    private OrientationHelper horizontalHelper;

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // Calculate the start position of the target view
            OrientationHelper orientationHelper = getHorizontalHelper(layoutManager);
            int start = orientationHelper.getDecoratedStart(targetView);
            // Calculate the offset from the padding start
            int offset = start - orientationHelper.getStartAfterPadding();
            // Distance that brings the view's start to the padded start. The y distance stays 0.
            out[0] = offset;
        }else {
            out[0] = 0;
        }
        return out;
    }


    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        View v;
        // Get the OrientationHelper instance
        OrientationHelper orientationHelper = getHorizontalHelper(lm);
        if (lm instanceof LinearLayoutManager) {
            int firstVisiblePosition = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();

            if (firstVisiblePosition == RecyclerView.NO_POSITION ) {
                return null;
            }
            v = lm.findViewByPosition(firstVisiblePosition);
            // Get the end position of the view
            int end = orientationHelper.getDecoratedEnd(v);
            // If the end position is less than half of the view's measurement or not greater than 0, move to the next position
            if (end < (orientationHelper.getDecoratedMeasurement(v) / 2) || end <= 0 ) {

                // Null when the next item is not laid out.
                v = lm.findViewByPosition(firstVisiblePosition + 1);
            }
        } else {
            // Call the default implementation if the LayoutManager is not a LinearLayoutManager
            v = super.findSnapView(lm);
        }

        return v;
    }
}
