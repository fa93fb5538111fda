/*
 * Spaces grid columns evenly in a RecyclerView by setting only the left and right offsets of each
 * item from its column.
 */
package app.cloudsync.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{

    private int spanCount;
    private int spacing;

    public SpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view); // item position
        if (position == RecyclerView.NO_POSITION) position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        // spanCount must be nonzero; zero throws ArithmeticException here.
        int column = (position % spanCount); // item column

        // With spanCount 3 and spacing 30, column 0 gets 0/20, column 1 gets 10/10 and column 2
        // gets 20/0, so every gap between neighbours sums to 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
    }
}
