/*
 * Adds edge space so the wheel's end items can reach the centre: the first item is padded on the
 * left and the last on the right by half the width that one item leaves free.
 */
package wheel;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Pads the wheel's first and last items so that they too can be scrolled to the middle. */
public class WheelItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        // With a 500 px wheel, an item is 100 px and side is (500 - 100) / 2 = 200, so the first
        // item's centre sits at 200 + 50 = 250, the middle.
        int side = (parent.getWidth() - parent.getWidth() / WheelAdapter.VISIBLE_COUNT) / 2;
        if (position == 0) {
            outRect.left = side;
        }
        if (position == adapter.getItemCount() - 1) {
            outRect.right = side;
        }
    }
}
