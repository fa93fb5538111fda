/*
 * Adds spacing around RecyclerView grid items, with offsets based on the span each item sits in.
 * getItemOffsets reads the span index from GridLayoutManager or StaggeredGridLayoutManager layout
 * params, then skips header positions counted by the list widget and any full-span item. For the
 * rest it sets one vertical gap and a left and right gap. The spacing, span count, list widget and
 * config are fixed when the decoration is built.
 */
package com.talvovex.xchannel;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talvovex.xlist.XAbsListWidgetBase;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int spanCount;
    private XAbsListWidgetBase listWidget;
    private ChannelConfig config;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int spanCount, XAbsListWidgetBase listWidget, ChannelConfig config) {
        this.spanCount = spanCount;
        this.listWidget = listWidget;
        this.config = config;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // With any other kind of layout params, spanIndex stays 0, so the item is spaced like a
        // first-column item.
        int spanIndex = 0;
        boolean spanFull = false;
        if (lp instanceof GridLayoutManager.LayoutParams) {
            spanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            spanFull = ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan();
        }

        // Headers, meaning adapter positions below getHeaderCount, and full-span staggered items
        // get no offsets at all and keep whatever the super call left.
        if (lp.getViewAdapterPosition() >= listWidget.getHeaderCount() && !spanFull) {
            int v = verticalSpacing;
            // With a config, the gap goes on top when the presenter's response has no banners, and
            // on the bottom otherwise; without a config it always goes on the bottom.
            if (config != null && config.presenter.getResponse().getBanners().isEmpty()) {
                outRect.top = v;
            } else {
                outRect.bottom = v;
            }

            int h = horizontalSpacing;
            // For more than three spans with h = 12, the first column gets 12 left and 8 right,
            // the last gets 8 and 12, and middle columns get 4 and 4. A span count of 1 or less
            // matches no branch and gets no horizontal offset.
            if (spanCount > 3) {
                if (spanIndex % spanCount == 0) {
                    outRect.left = h;
                    outRect.right = 2 * h / 3;
                } else if (spanIndex % spanCount == spanCount - 1) {
                    outRect.left = 2 * h / 3;
                    outRect.right = h;
                } else {
                    outRect.left = h / 3;
                    outRect.right = h / 3;
                }
            } else if (spanCount == 2) {
                if (spanIndex % spanCount == 0) {
                    outRect.left = h;
                    outRect.right = h / 2;
                } else if (spanIndex % spanCount == spanCount - 1) {
                    outRect.left = h / 2;
                    outRect.right = h;
                }
            } else if (spanCount == 3) {
                if (spanIndex % spanCount == 0) {
                    outRect.left = h;
                    outRect.right = h / 3;
                } else if (spanIndex % spanCount == spanCount - 1) {
                    outRect.left = h / 3;
                    outRect.right = h;
                } else {
                    outRect.left = 2 * h / 3;
                    outRect.right = 2 * h / 3;
                }
            }
        }
    }
}
