package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a linear list: {@code spacing} pixels between neighbouring items and
 * {@code edgeSpacing} pixels before the first and after the last one, along the list's
 * orientation (0 horizontal, 1 vertical, as in RecyclerView).
 */
public class GridSpacingConfig extends RecyclerView.ItemDecoration {

    private int spacing;
    private int edgeSpacing;
    private int orientation = RecyclerView.VERTICAL;

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    /** {@link RecyclerView#HORIZONTAL} (0) or {@link RecyclerView#VERTICAL} (1). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 ? edgeSpacing : spacing;
        int after = position == count - 1 ? edgeSpacing : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
