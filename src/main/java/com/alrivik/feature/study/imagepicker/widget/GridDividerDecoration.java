/*
 * Paints filled dividers between the cells of a grid or staggered-grid RecyclerView, where items
 * of adapter view type 17 act as section headers that restart column counting. getItemOffsets and
 * onDraw both record the position after each header they meet in sectionStarts, and isLastColumn
 * uses the nearest recorded start to decide whether a cell leaves a right gap. Headers and type-34
 * items reserve no space; other cells reserve a bottom gap and, except in the last column, a right
 * gap of the same thickness. onDraw then fills those gaps with strips, flattening the bottom strip
 * on the bottom row. Starts are only learned as headers pass through layout or drawing, and
 * clearHeaders empties them.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Thickness in pixels of the bottom gap; getItemOffsets also uses it for the right gap, and
     * onDraw uses it to widen the bottom strip past the cell's right edge.
     */
    private int dividerHeight;
    private Paint dividerPaint;
    /**
     * Width of the right strip drawn in onDraw; the constructor sets it equal to dividerHeight,
     * which is what the offsets use.
     */
    private int dividerWidth;

    // Positions right after each header item; each one starts a new grid section.
    private final List<Integer> sectionStarts = new ArrayList();

    /**
     * One thickness serves both gaps, so dividerHeight and dividerWidth stay equal. The paint is
     * anti-aliased.
     */
    public GridDividerDecoration(int width, @ColorInt int color) {
        this.dividerWidth = width;
        this.dividerHeight = width;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint = paint;
        paint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Gives the column count for grid and staggered-grid managers and -1 otherwise; with -1,
     * isLastColumn matches neither branch and returns false, and onDraw never marks a bottom row.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }

    /**
     * Decides whether pos has no right neighbour. For GridLayoutManager, columns are counted from
     * the section start: with 3 spans and a header at 4 (start 5), pos 7 gives (7 + 1 - 5) % 3 ==
     * 0, so it is last. Staggered grids count from 0 when vertical and use the trailing partial
     * group of childCount when horizontal.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Start of the section this position belongs to, searched from the most recently added.
            int lastHeaderIndex = 0;
            // The largest start at or before pos is the nearest one, whatever order starts were
            // recorded in. With no match, counting begins at 0.
            for (int i = this.sectionStarts.size() - 1; i >= 0; i--) {
                if (this.sectionStarts.get(i).intValue() <= pos && this.sectionStarts.get(i).intValue() > lastHeaderIndex) {
                    lastHeaderIndex = this.sectionStarts.get(i).intValue();
                }
            }
            if (((pos + 1) - lastHeaderIndex) % spanCount == 0) {
                return true;
            }
            // When the section starts at 1 and the adapter holds 2 or 3 items, its final position
            // counts as last column even though the row is not full.
            if (lastHeaderIndex == 1 && parent.getAdapter() != null) {
                if ((parent.getAdapter().getItemCount() == 2 && pos == 1) || (parent.getAdapter().getItemCount() == 3 && pos == 2)) {
                    return true;
                }
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // In the horizontal case, with 10 items and 3 spans,
            // positions 9 and above are the last ones.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else if (pos >= childCount - (childCount % spanCount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Headers are recognised only by adapter view type 17, with no adapter meaning no header.
     */
    private boolean isHeaderItem(RecyclerView parent, int pos) {
        return parent.getAdapter() != null && parent.getAdapter().getItemViewType(pos) == 17;
    }

    /**
     * Forgets every recorded section start; starts come back only as headers pass through
     * getItemOffsets or onDraw again.
     */
    public void clearHeaders() {
        this.sectionStarts.clear();
    }

    /**
     * Recolours the existing paint in place, so the change shows on the next onDraw pass.
     */
    public void setDividerColor(int color) {
        Paint paint = this.dividerPaint;
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * A header adds pos + 1 as a section start, with contains keeping duplicates out, and gets a
     * zero rect. Any other cell gets right and bottom offsets of dividerHeight, with the right one
     * dropped in the last column.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int pos = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        if (isHeaderItem(parent, pos)) {
            if (!this.sectionStarts.contains(Integer.valueOf(pos + 1))) {
                this.sectionStarts.add(Integer.valueOf(pos + 1));
                return;
            }
            return;
        }
        // Items of view type 34 get no divider.
        if (parent.getAdapter() != null && parent.getAdapter().getItemViewType(pos) == 34) {
            return;
        }
        boolean isLastColumn = isLastColumn(parent, pos, spanCount, childCount);
        // Example with a thickness of 8px: a middle cell reserves (0, 0, 8, 8) and a last-column
        // cell (0, 0, 0, 8).
        outRect.set(0, 0, isLastColumn ? 0 : this.dividerHeight, this.dividerHeight);
    }

    /**
     * Only attached children are walked. Each non-header child gets a strip under it that reaches
     * dividerHeight past its right edge to fill the corner, and a strip to its right unless it is
     * in the last column.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        // state.getItemCount counts all items, so the bottom-row tests use total positions rather
        // than visible children.
        int itemCount = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int pos = params.getViewLayoutPosition();
            if (isHeaderItem(parent, pos)) {
                if (!this.sectionStarts.contains(Integer.valueOf(pos + 1))) {
                    this.sectionStarts.add(Integer.valueOf(pos + 1));
                }
            } else {
                int spanCount = getSpanCount(parent);
                boolean isBottom = false;
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    // Worked example with 3 spans: 9 items make pos 6 to 8 the bottom row, and
                    // 10 items give 10/3+1 = 4 rows, so pos 9 is the bottom row.
                    if (itemCount % spanCount == 0) {
                        isBottom = itemCount / spanCount == (pos / spanCount) + 1;
                    } else {
                        isBottom = (itemCount / spanCount) + 1 == (pos / spanCount) + 1;
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    int orientation = staggeredGridLayoutManager.getOrientation();
                    if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                        isBottom = pos >= itemCount - (itemCount % spanCount);
                    } else {
                        // Horizontal staggered grids mark the last cell of each group of
                        // spanCount, e.g. pos 2, 5 and 8 with 3 spans.
                        isBottom = (pos + 1) % spanCount == 0;
                    }
                }
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getBottom();
                int bottom = child.getBottom() + this.dividerHeight;
                Canvas canvas = c;
                // On the bottom row the rectangle's top equals its bottom, so nothing is painted
                // under the cell.
                canvas.drawRect(left, top, right + this.dividerHeight, isBottom ? top : bottom, this.dividerPaint);
                if (!isLastColumn(parent, pos, getSpanCount(parent), itemCount)) {
                    int left2 = child.getRight();
                    int top2 = child.getTop();
                    int right2 = child.getRight() + this.dividerWidth;
                    // The right strip runs dividerHeight below the cell so it meets the bottom
                    // strip at the corner.
                    int bottom2 = child.getBottom() + this.dividerHeight;
                    canvas.drawRect(left2, top2, right2, bottom2, this.dividerPaint);
                }
            }
        }
    }
}
