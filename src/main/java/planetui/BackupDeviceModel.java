/*
 * RecyclerView asks getItemOffsets for each child. The offsets come from the child's span index:
 * outer columns get screenPadding on their screen-edge side, and two neighbouring columns split
 * itemSideSpacing between them. Any other layout manager or params gives zero offsets.
 */
package planetui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing of the planet detail's staggered feed: {@code itemVerticalSpacing} under every card,
 * {@code itemSideSpacing} between two columns and {@code screenPadding} at the screen edges.
 * Full-span items (headers, footers) get no spacing.
 */
public class BackupDeviceModel extends RecyclerView.ItemDecoration {

    private final int itemVerticalSpacing;
    private final int itemSideSpacing;
    private final int screenPadding;

    public BackupDeviceModel(int itemVerticalSpacing, int itemSideSpacing, int screenPadding) {
        this.itemVerticalSpacing = itemVerticalSpacing;
        this.itemSideSpacing = itemSideSpacing;
        this.screenPadding = screenPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Span data exists only for a staggered grid, so any other layout falls back to no spacing
        // instead of failing the casts below.
        if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams) || !(lm instanceof StaggeredGridLayoutManager)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
        if (params.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
        int spanIndex = params.getSpanIndex();
        // The two halves add up to itemSideSpacing even when it is odd. With 9 and two columns:
        // span 0 gets right 9 − 4 = 5, span 1 gets left 4, a gap of 9. With one column, span 0 is
        // both first and last and gets screenPadding on both sides.
        int half = itemSideSpacing / 2;
        int left = spanIndex == 0 ? screenPadding : half;
        int right = spanIndex == spanCount - 1 ? screenPadding : itemSideSpacing - half;
        outRect.set(left, 0, right, itemVerticalSpacing);
    }
}
