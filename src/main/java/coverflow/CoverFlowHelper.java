/*
 * Turns a horizontal RecyclerView into a snapping cover flow. attachToRecyclerView wires three
 * pieces into one list: a scroll listener, an end-inset decoration and the LinearSnapHelper. Every
 * scroll step re-draws each child through the CoverFlowLayout, using its distance from the list's
 * middle measured in steps of half the item width plus the margin. When scrolling stops, the snap
 * helper's centred view gives the position that is reported. The offset, the item sizes and the
 * layout can be set in any order, since each setter re-applies its part once the list is attached.
 */
package coverflow;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a horizontal RecyclerView into a cover flow: a scroll always settles with one item in
 * the middle, items are drawn by a {@link CoverFlowLayout} after their distance from the middle,
 * and the listener hears which position settled there.
 */
public class CoverFlowHelper {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private RecyclerView recyclerView;
    private CoverFlowLayout coverFlowLayout;
    private OnPageSelectedListener onPageSelectedListener;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int itemMargin;
    private int itemWidth;
    private int offset;
    /**
     * Starts at NO_POSITION so the first settled item is always reported; later settles on the
     * same position are not reported again.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            applyTransforms();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifySelected();
            }
        }
    };

    /** Insets the first and last item by the offset so they can reach the middle too. */
    private final RecyclerView.ItemDecoration endsDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = offset;
            }
            // The NO_POSITION check matters on an empty list: getItemCount() - 1 is -1 there, the
            // same value as NO_POSITION, so a detached view would otherwise get the right inset.
            if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
                outRect.right = offset;
            }
        }
    };

    public void attachToRecyclerView(RecyclerView rv) {
        // Re-attaching the same list returns early, so the listener and decoration are never added
        // twice.
        if (recyclerView == rv) {
            return;
        }
        // The old list is fully unhooked first, since the snap helper can serve only one
        // RecyclerView at a time.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeItemDecoration(endsDecoration);
            snapHelper.attachToRecyclerView(null);
        }
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
            rv.addItemDecoration(endsDecoration);
            snapHelper.attachToRecyclerView(rv);
        }
    }

    public void setCoverFlowLayout(CoverFlowLayout layout) {
        this.coverFlowLayout = layout;
        applyTransforms();
    }

    /**
     * @param margin    gap between two items
     * @param itemWidth width of the focus area; an item half of it plus the margin away from the
     *                  middle is drawn fully shrunk
     */
    public void updateItemSize(int margin, int itemWidth) {
        this.itemMargin = margin;
        this.itemWidth = itemWidth;
        applyTransforms();
    }

    public void setOffset(int offset) {
        this.offset = offset;
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }

    /** Scrolls so that the item at the position settles in the middle. */
    public void scrollToPosition(int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View child = lm.findViewByPosition(position);
        if (child == null) {
            // When the target child is not laid out, the list jumps to it, and the posted retry
            // runs after the next layout, when the child exists and its snap distance can be
            // measured.
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> scrollToPosition(position));
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(lm, child);
        // A zero distance means the item is already centred, so no scroll happens and no idle
        // state arrives; transforms and the selection are applied directly instead.
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        } else {
            applyTransforms();
            notifySelected();
        }
    }

    private void notifySelected() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View snap = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (snap == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(snap);
        // The snapped view can be mid-removal (NO_POSITION), and an unchanged position is not
        // re-announced.
        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            if (onPageSelectedListener != null) {
                onPageSelectedListener.onPageSelected(position);
            }
        }
    }

    private void applyTransforms() {
        if (recyclerView == null || coverFlowLayout == null) {
            return;
        }
        float center = recyclerView.getWidth() / 2f;
        // For example, itemWidth 200 and margin 20 give step 120, so a child whose centre is 120
        // px from the middle gets fraction 1 and is drawn fully shrunk.
        float step = itemWidth / 2f + itemMargin;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Before updateItemSize has run, step is 0, so the child's own width is used instead,
            // kept at least 1 to avoid dividing by zero.
            float width = step > 0 ? step : Math.max(1, child.getWidth());
            coverFlowLayout.applyTransform(child, (childCenter - center) / width);
        }
    }
}
