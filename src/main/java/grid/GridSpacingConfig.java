package grid;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid list: a margin above the first row and below the last one, and an even gap
 * between the columns (each column gives up the same width, so cells stay equal).
 */
public class GridSpacingConfig extends RecyclerView.ItemDecoration {

    private int topMargin;
    private int bottomMargin;
    private int horizontalSpacing;
    private int spanCount = 1;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /** The number of columns; values below 1 count as 1. */
    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        if (position < spanCount) {
            outRect.top = topMargin;
        }
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        if (position >= lastRowStart) {
            outRect.bottom = bottomMargin;
        }
    }
}
