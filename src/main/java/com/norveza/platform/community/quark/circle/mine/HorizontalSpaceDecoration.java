/*
 * Adds horizontal spacing at the two ends of the history list: a left inset on the first item and
 * a right inset on the last.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动列表边间距
 */
class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    final MyHistoryCircleView historyView;
    final int spacing;

    HorizontalSpaceDecoration(MyHistoryCircleView historyView, int spacing) {
        this.historyView = historyView;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();

        if (position == 0) {
            outRect.left = spacing;
        }

        // Compared with the list's current item count; with a single item, that item gets both
        // insets, and items in between get none.
        if (position == historyView.historyList.getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
