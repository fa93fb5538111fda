/*
 * Computes each child's row from its adapter position and the state's item count, and changes only
 * the bottom offset of last-row items.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.DensityUtils;

/**
 * Adds bottom spacing to the items in the last row of a four-column grid.
 */
class LastRowItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // For 10 items, rowCount is ceil(10 / 4) = 3; position 8 is in row floor(8 / 4) = 2, the
        // last, so it gets 6dp, while position 7 in row 1 does not.
        int rowCount = (int) Math.ceil(1.0F * (float) state.getItemCount() / 4.0F);
        int currentRow = (int) Math.floor(1.0F * (float) position / 4.0F);
        if (currentRow == rowCount - 1) {
            outRect.bottom = DensityUtils.dp2px(6.0F);
        }

    }
}
