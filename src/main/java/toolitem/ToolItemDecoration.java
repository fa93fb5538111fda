package toolitem;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a tool grid with {@code spanCount} columns: {@code horizontalGap} pixels between two
 * columns (spread so every cell keeps the same width) and {@code verticalGap} pixels between two
 * rows. The outer edges get no gap.
 */
public class ToolItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalGap;
    private final int verticalGap;

    public ToolItemDecoration(int spanCount, int horizontalGap, int verticalGap) {
        this.spanCount = Math.max(1, spanCount);
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        // Column c gives up c/n of a gap on its left and (n-1-c)/n on its right, so all cells
        // shrink by the same (n-1)/n of a gap.
        int left = column * horizontalGap / spanCount;
        int right = horizontalGap - (column + 1) * horizontalGap / spanCount;
        int top = position >= spanCount ? verticalGap : 0;
        outRect.set(left, top, right, 0);
    }
}
