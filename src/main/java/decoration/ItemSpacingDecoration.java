package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gaps of a grid: {@code gap} pixels between neighbouring columns, shared out so that
 * every column keeps the same width; nothing at the outer edges and no vertical gap.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int columns;
    private final int gap;

    public ItemSpacingDecoration(int columns, int gap) {
        this.columns = Math.max(1, columns);
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % columns;
        outRect.left = column * gap / columns;
        outRect.right = gap - (column + 1) * gap / columns;
    }
}
