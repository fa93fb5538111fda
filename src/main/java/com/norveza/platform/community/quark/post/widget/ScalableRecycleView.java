/*
 * Lays items out in a grid whose column count grows with the view width, so each column is at
 * least minItemWidth wide unless even one column would be narrower. setItemSize and size changes
 * recompute the count and rebind the adapter; while the view is shown, they also post a relayout
 * and a listener call. The decoration splits the horizontal spacing evenly, ScalableAdapter wraps
 * each item in a ConstraintLayout fixed to a width:height ratio, and calculateHeight predicts the
 * total height with the same column formula.
 */
package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


public class ScalableRecycleView extends RecyclerView {
    private GridLayoutManager layoutManager;

    /**
     * Minimum column width, used in the same arithmetic as the pixel width; 0 turns off span
     * updates.
     */
    private int minItemWidth;

    /**
     * Horizontal gap between columns; the decoration adds no vertical gap.
     */
    private int itemSpacing = 0;

    private OnSpanCountChangeListener spanCountListener;

    public ScalableRecycleView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public ScalableRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ScalableRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                int spanCount = layoutManager.getSpanCount();
                // A single column gets half the spacing on each side.
                if (spanCount == 1) {
                    outRect.left = itemSpacing / 2;
                    outRect.right = itemSpacing / 2;
                    return;
                }
                // The column index assumes every item takes exactly one span.
                int itemPos = itemPosition % spanCount;
                int allSpacing = (spanCount - 1) * itemSpacing;
                // Every item gives up the same width: 3 columns with spacing 12 give allSpacing 24
                // and 8 per item, so column 0 gets 0/8, column 1 gets 4/4 and column 2 gets 8/0,
                // making every gap 12.
                int spacingPerItem = allSpacing / spanCount;
                if (itemPos == 0) {
                    outRect.left = 0;
                    outRect.right = spacingPerItem;
                } else if (itemPos == spanCount - 1) {
                    outRect.left = spacingPerItem;
                    outRect.right = 0;
                } else {
                    // Left offsets rise linearly across the middle columns, so each gap stays
                    // itemSpacing while every item shrinks by spacingPerItem.
                    outRect.left = itemPos * spacingPerItem / (spanCount - 1);
                    outRect.right = spacingPerItem - outRect.left;
                }
            }
        });
    }

    private void updateSpanCount() {
        // With no minimum width or no width yet, the current span count is left alone.
        if (minItemWidth <= 0) {
            return;
        }
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        // Example: width 1000, minItemWidth 300 and spacing 20 give 1020 / 320 = 3 columns; a
        // width below one item still gives 1.
        int spanCount = Math.max((width + itemSpacing) / (minItemWidth + itemSpacing), 1);
        int oldSpanCount = layoutManager.getSpanCount();
        if (spanCount == oldSpanCount) {
            return;
        }
        layoutManager.setSpanCount(spanCount);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            // Full rebind, because every item's column position and decoration offsets change.
            adapter.notifyDataSetChanged();
        }
        // When the view is not shown, neither the relayout nor the listener call happens for this
        // change.
        if (isShown()) {
            post(() -> {
                requestLayout();
                if (spanCountListener != null) {
                    spanCountListener.onSpanCountChanged(spanCount, oldSpanCount);
                }
            });
        }
    }

    /**
     * Predicts the height for a given width and item count without needing a layout pass. Returns
     * WRAP_CONTENT for other adapters, or when minItemWidth and spacing are both 0, avoiding a
     * division by zero.
     */
    public int calculateHeight(int width, int count) {
        Adapter adapter = getAdapter();
        if (adapter instanceof ScalableAdapter) {
            int itemAndSpacing = minItemWidth + itemSpacing;
            if (itemAndSpacing == 0) {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Example: width 1000, minItemWidth 300, spacing 20, count 5 and ratio 1.5 give 3
            // columns, itemWidth 960 / 3 = 320, itemHeight 213, 2 rows and a height of 2 * 213 +
            // 20 = 446.
            int spanCount = Math.max((width + itemSpacing) / itemAndSpacing, 1);
            int itemWidth = (width - (spanCount - 1) * itemSpacing) / spanCount;
            // Uses the same width:height ratio the adapter gives each wrapper, so the prediction
            // matches the laid-out rows.
            int itemHeight = (int) (itemWidth / ((ScalableAdapter<?>) adapter).ratio);
            int rowCount = (count + spanCount - 1) / spanCount;
            return rowCount * itemHeight + (rowCount - 1) * itemSpacing;
        } else {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void setItemSize(int sizeDp, int itemSpacing) {
        // Negative values are clamped to 0; sizeDp enters the same arithmetic as the pixel width,
        // with no conversion here.
        this.minItemWidth = Math.max(sizeDp, 0);
        this.itemSpacing = Math.max(itemSpacing, 0);
        updateSpanCount();
    }

    public int getSpanCount() {
        return layoutManager.getSpanCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the columns whenever the view's size changes.
        updateSpanCount();
    }

    public void setOnSpanCountChangeListener(OnSpanCountChangeListener spanCountListener) {
        this.spanCountListener = spanCountListener;
    }

    public interface OnSpanCountChangeListener {
        /** The column count changed from oldSpanCount to spanCount and the list was laid out again. */
        void onSpanCountChanged(int spanCount, int oldSpanCount);
    }

    public static abstract class ScalableAdapter<V extends View> extends Adapter<ViewHolder> {
        private final Context context;
        private final float ratio;

        /**
         * ratio is width divided by height and applies to every item.
         */
        public ScalableAdapter(Context context, float ratio) {
            this.context = context;
            this.ratio = ratio;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The wrapper uses the adapter's context, not the parent's.
            ConstraintLayout layout = new ConstraintLayout(context);
            V itemView = createItemView(layout, viewType);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params.dimensionRatio = ratio + ":1";
            layout.addView(itemView, params);
            return new ScalableViewHolder(layout);
        }

        protected abstract V createItemView(ViewParent parent, int viewType);

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ConstraintLayout layout = (ConstraintLayout) holder.itemView;
            // Takes child 0, the item added in onCreateViewHolder; the unchecked cast relies on
            // that child being V.
            bindItemView((V) layout.getChildAt(0), position);
        }

        protected abstract void bindItemView(V v, int position);
    }

    /** Holds one item's ConstraintLayout wrapper. */
    private static final class ScalableViewHolder extends ViewHolder {
        ScalableViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
