/*
 * Sets grid item offsets for a RecyclerView: the horizontal space left after the columns is split
 * into spanCount + 1 equal gutters, and a fixed vertical spacing is split between adjacent rows.
 */
package com.alrivik.feature.study.reorder.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 排序GridView子项之间的间距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final float verticalSpacing;
    private final float horizontalSpacing;
    private final int spanCount;

    public GridSpacingDecoration(int spanCount, float verticalSpacing, float horizontalSpacing) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float gridWidth = parent.getMeasuredWidth();
        // The cast applies before the division, so this is integer division; e.g. width 1000,
        // horizontalSpacing 300, spanCount 3 gives (1000 - 900) / 4 = 25, so the first column gets
        // 25 left and 12 right, middle columns 12 and 12, and the last column 12 left and 25
        // right.
        int spacing = (int) (gridWidth - horizontalSpacing * spanCount) / (spanCount + 1);
        // When the columns already fill or exceed the measured width, spacing is zero or negative
        // and the left and right offsets are not set.
        if (spacing > 0) {
            // 处理第一列元素 左边距设为spacing
            int column = parent.getChildAdapterPosition(view) % spanCount;
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            // 处理最后一列元素 右边距设为spacing
            else if (column == spanCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
            // 中间列元素左右边距各设为spacing / 2
            else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }

        int adapterPos = parent.getChildAdapterPosition(view);
        // Row index from adapter position; e.g. position 7 with 3 columns is row 2. The first row
        // has no top offset, and the other rows get half the spacing above and below, so adjacent
        // rows end up a full verticalSpacing apart.
        int currentLine = (int) Math.floor((float) adapterPos / (float) spanCount);
        if (currentLine == 0) {
            outRect.top = 0;
            outRect.bottom = (int) (verticalSpacing / 2f);
        } else {
            outRect.top = (int) (verticalSpacing / 2f);
            outRect.bottom = (int) (verticalSpacing / 2f);
        }
    }
}
