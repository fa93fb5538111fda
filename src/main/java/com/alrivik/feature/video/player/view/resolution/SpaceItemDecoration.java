/*
 * Gives each RecyclerView item a leading offset equal to space, and zero to items in the first row
 * or column, so space appears only between items. getItemOffsets picks the axis from the layout
 * manager: both axes for a grid, the top for a vertical list, and the left for anything else.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space between the items of a list or grid, not before the first item of a row
 * or column.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The offset in pixels between neighbouring items.
     */
    protected final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // This check comes before the LinearLayoutManager check because GridLayoutManager extends
        // it.
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            boolean vertical = ((GridLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
            // Treats every item as one span. With 3 spans, position 4 is column 1, row 1 and gets
            // space both at the left and at the top; position 2 is column 2, row 0 and gets only a
            // left offset.
            int column = position % spanCount;
            int row = position / spanCount;
            if (vertical) {
                outRect.left = column == 0 ? 0 : space;
                outRect.top = row == 0 ? 0 : space;
            } else {
                // In a horizontal grid the spans run down the screen, so the span index sets the
                // top offset and the row index sets the left one.
                outRect.top = column == 0 ? 0 : space;
                outRect.left = row == 0 ? 0 : space;
            }
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
            outRect.top = position == 0 ? 0 : space;
        } else {
            // Horizontal lists, and any other layout manager, get a left offset.
            outRect.left = position == 0 ? 0 : space;
        }
    }
}
