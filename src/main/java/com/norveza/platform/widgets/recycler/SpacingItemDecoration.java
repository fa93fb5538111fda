/*
 * Computes per-item offsets so RecyclerView items get equal gaps and optional outer edges under
 * grid, staggered grid and linear layout managers. getItemOffsets first works out span count,
 * orientation, the item's span index and size, and whether it sits in the first or last row or
 * column. It then splits the gaps so that every span in a line gets the same total inset. The
 * setters return the same instance for chaining, and nothing is computed until layout asks for
 * offsets.
 */
package com.norveza.platform.widgets.recycler;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 适用于 RecyclerView 的 ItemDecoration ，用来在 Item 的上下左右间添加间距
 * 支持 GridLayoutManager、StaggeredGridLayoutManager、LinearLayoutManager
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Row gap in a vertical grid, gap between spans in a horizontal grid, and gap between items in
     * a horizontal list.
     */
    private int rowSpacing;
    /**
     * Gap between spans in a vertical grid, between columns in a horizontal grid and between items
     * in a vertical list; it is also the outer value when edgeSpacing is 0.
     */
    private int itemSpacing;
    /**
     * Outer margin applied only with includeHorizontalEdges; in a vertical grid and at the ends of
     * a horizontal list a 0 here falls back to rowSpacing, elsewhere it is used as is.
     */
    private int sideMargin;
    //是否按列数直接计算位置（不使用 SpanSizeLookup），默认为true
    private boolean evenlyDistributed = true;
    //边缘的宽度
    private int edgeSpacing;
    //是否包含上下左右的间距
    private boolean includeVerticalEdges, includeHorizontalEdges;


    /**
     * 设置边缘间距
     */
    public SpacingItemDecoration setEdgeSpacing(int spacing) {
        this.edgeSpacing = spacing;
        return this;
    }

    /**
     * 设置item之间的距离
     */
    public SpacingItemDecoration setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
        return this;
    }

    /**
     * 是否包含边缘item的外间距
     */
    public SpacingItemDecoration setIncludeAllEdges(boolean includeEdges) {
        this.includeVerticalEdges = includeEdges;
        this.includeHorizontalEdges = includeEdges;

        return this;
    }

    public SpacingItemDecoration setIncludeEdges(boolean includeVerticalEdges, boolean includeHorizontalEdges) {
        this.includeVerticalEdges = includeVerticalEdges;
        this.includeHorizontalEdges = includeHorizontalEdges;

        return this;
    }

    /**
     * 是否按列数直接计算item的位置
     */
    public SpacingItemDecoration setEvenlyDistributed(boolean evenlyDistributed) {
        // When true, span index and first or last row come from the position alone and every item
        // counts as one span wide; when false the grid's SpanSizeLookup supplies them.
        this.evenlyDistributed = evenlyDistributed;
        return this;
    }

    /**
     * 设置外边距
     */
    public SpacingItemDecoration setSideMargin(int sideMargin) {
        this.sideMargin = sideMargin;
        return this;
    }

    public SpacingItemDecoration setRowSpacing(int spacing) {
        this.rowSpacing = spacing;
        return this;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With both gaps at 0 the default offsets are kept, so edgeSpacing or sideMargin set on
        // their own add nothing.
        if (rowSpacing == 0 && itemSpacing == 0) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // The base call zeroes outRect, so any side not assigned below stays 0.
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid check has to come before the
        // linear branch.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            RecyclerView.LayoutManager current = parent.getLayoutManager();
            //获取列数
            int spanCount = 1;
            //是否是竖向滚动
            boolean vertical = true;
            //是否为第一行/最后一行
            boolean first = false, last = false;
            //Item占多少列
            int spanSize = 1;
            //Item占第几列
            int spanIndex = 0;
            if (current instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) current;
                int itemCount = gridLayoutManager.getItemCount();

                spanCount = gridLayoutManager.getSpanCount();
                vertical = gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL;

                if (evenlyDistributed) {
                    // Example: 3 spans and 7 items give remainder 1, so only position 6 is last;
                    // position 4 gets span index 1, and positions 0 to 2 are first.
                    spanIndex = position % spanCount;
                    first = position / spanCount == 0;
                    int remainder = itemCount % spanCount;
                    last = position >= itemCount - (remainder == 0 ? spanCount : remainder);
                } else {
                    // Span size, span index and first row come from the lookup; last is computed
                    // only when the far outer edge is enabled and otherwise stays false.
                    GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
                    if (lookup != null) {
                        spanSize = lookup.getSpanSize(position);
                        spanIndex = lookup.getSpanIndex(position, spanCount);
                        first = lookup.getSpanGroupIndex(position, spanCount) == 0;

                        // 检查是否是最后一排item
                        // 仅当 (垂直布局 且 includeHorizontalEdges) 或 (水平布局 且 includeVerticalEdges) 时才执行
                        if ((vertical && includeHorizontalEdges) || (!vertical && includeVerticalEdges)) {

                            // 1. 获取排列模式和行/列数
                            int currentSpanCount = gridLayoutManager.getSpanCount();
                            GridLayoutManager.SpanSizeLookup currentLookup = gridLayoutManager.getSpanSizeLookup();

                            // 2. 计算总Span数和当前位置的结束Span索引
                            int totalSpanSum = 0;
                            for (int i = 0; i < itemCount; i++) {
                                totalSpanSum += currentLookup.getSpanSize(i);
                            }

                            int currentSpanSum = 0;
                            for (int i = 0; i <= position; i++) {
                                currentSpanSum += currentLookup.getSpanSize(i);
                            }

                            // 3. 计算总行/列数和当前位置是在第几行/列（Group）
                            // 使用 (A + B - 1) / B 这种整数向上取整的技巧
                            int totalGroups = (totalSpanSum + currentSpanCount - 1) / currentSpanCount;
                            // Groups are counted by packing span sizes end to end and rounding up,
                            // after summing over every item. Example: 2 spans with sizes 2,1,1,1
                            // total 5, which gives 3 groups; position 3 sums to 5, group 3, so it
                            // is last, while position 1 sums to 3, group 2.
                            int currentGroup = (currentSpanSum + currentSpanCount - 1) / currentSpanCount;

                            // 4. 判断是否是最后一组
                            last = (currentGroup == totalGroups);
                        }
                    }
                }
            } else if (current instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) current;
                spanCount = staggeredGridLayoutManager.getSpanCount();
                vertical = staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
                int itemCount = staggeredGridLayoutManager.getItemCount();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
                }

                // Span index comes from the item's layout params; full-span items are not
                // detected, so spanSize stays 1, and the first spanCount positions count as the
                // first row.
                first = position / spanCount == 0;

                // 检查是否是最后一列/行item
                if ((vertical && includeHorizontalEdges) || (!vertical && includeVerticalEdges)) {
                    // Assumes the last spanCount positions fill the last row. Example: 2 spans
                    // with 10 items marks positions 8 and 9 as last.
                    last = (position >= itemCount - spanCount);
                }
            }
            // Vertical grid: left and right split the column gaps and outer edges so every column
            // gets the same total inset and items stay equal in width.
            if (vertical) {
                // 左右外侧间距
                int edge = includeVerticalEdges ? (edgeSpacing == 0 ? itemSpacing : edgeSpacing) : 0;
                // 每个item分到的左右间距之和
                int spacePerItem = (edge * 2 + (spanCount - 1) * itemSpacing) / spanCount;
                // Example: 3 spans, itemSpacing 12 and edge 12 give 16 per item; spans 0, 1 and 2
                // get left/right of 12/4, 8/8 and 4/12, so each inner gap is 4 + 8 = 12.
                int left = spanIndex * (itemSpacing - spacePerItem) + edge;
                int right = spacePerItem - ((spanIndex + spanSize - 1) * (itemSpacing - spacePerItem) + edge);

                // 占满整行时左右都设置为外侧间距
                if (spanSize == spanCount) {
                    outRect.left = edge;
                    outRect.right = edge;
                } else {
                    outRect.left = left;
                    outRect.right = right;
                }

                // The first row takes the outer top, the last row takes a row gap on top plus the
                // outer bottom, and other rows get only the row gap on top.
                if (first) {
                    outRect.top = includeHorizontalEdges ? (sideMargin == 0 ? rowSpacing : sideMargin) : 0;
                } else if (last) {
                    outRect.top = rowSpacing;
                    outRect.bottom = includeHorizontalEdges ? (sideMargin == 0 ? rowSpacing : sideMargin) : 0;
                } else {
                    outRect.top = rowSpacing;
                }

            } else {
                // 上下外侧间距
                int side = includeHorizontalEdges ? sideMargin : 0;
                // 每个item分到的上下间距之和
                int spacePerItem = (side * 2 + (spanCount - 1) * rowSpacing) / spanCount;
                // Horizontal grid, where the outer side is sideMargin with no fallback. Example: 2
                // spans, rowSpacing 10 and side 8 give 13 per item; span 0 gets top 8 and bottom
                // 5, and span 1, which ends the column, gets top 5 and bottom 8, so the gap is 10.
                int topMost = (rowSpacing - spacePerItem) * spanIndex + side;
                int bottomMost = spacePerItem - topMost;

                if (spanSize == spanCount) {
                    outRect.top = side;
                    outRect.bottom = side;
                } else if (spanIndex + spanSize == spanCount) {
                    outRect.top = topMost;
                    outRect.bottom = side;
                } else {
                    outRect.top = topMost;
                    outRect.bottom = bottomMost;
                }

                // The first column takes the outer left, the last column takes an itemSpacing gap
                // on the left plus the outer right, and other columns get only the left gap.
                if (first) {
                    outRect.left = includeVerticalEdges ? (edgeSpacing == 0 ? itemSpacing : edgeSpacing) : 0;
                } else if (last) {
                    outRect.left = itemSpacing;
                    outRect.right = includeVerticalEdges ? (edgeSpacing == 0 ? itemSpacing : edgeSpacing) : 0;
                } else {
                    outRect.left = itemSpacing;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            // itemCount comes from the manager so that the last item can take the outer end.
            int itemCount = 0, orientation = LinearLayoutManager.VERTICAL;
            RecyclerView.LayoutManager current = parent.getLayoutManager();
            if (current instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) current;
                orientation = linearLayoutManager.getOrientation();
                itemCount = linearLayoutManager.getItemCount();
            }
            // Vertical list: left and right use sideMargin with no fallback, every item gets
            // itemSpacing below, and the first and last items take the outer top and bottom. A
            // single item is both, so it gets both outer edges.
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = includeHorizontalEdges ? sideMargin : 0;
                int right = includeHorizontalEdges ? sideMargin : 0;
                // The outer top and bottom use edgeSpacing, or itemSpacing when edgeSpacing is
                // 0.
                int top = includeVerticalEdges ? (edgeSpacing != 0 ? edgeSpacing : itemSpacing) : 0;
                int bottom = itemSpacing;
                outRect.left = left;
                outRect.right = right;
                outRect.bottom = bottom;
                if (position == 0) {
                    outRect.top = top;
                }
                if (position == itemCount - 1) {
                    outRect.bottom = includeVerticalEdges ? (edgeSpacing != 0 ? edgeSpacing : itemSpacing) : 0;
                }
            } else {
                // Horizontal list: every item takes the outer value on top and bottom and
                // rowSpacing after it, while the first item's left and the last item's right use
                // sideMargin, or rowSpacing when sideMargin is 0.
                int top = includeVerticalEdges ? (edgeSpacing != 0 ? edgeSpacing : itemSpacing) : 0;
                int bottom = includeVerticalEdges ? (edgeSpacing != 0 ? edgeSpacing : itemSpacing) : 0;
                int right = rowSpacing;
                outRect.top = top;
                outRect.bottom = bottom;
                outRect.right = right;
                if (position == 0) {
                    outRect.left = includeHorizontalEdges ? (sideMargin != 0 ? sideMargin : rowSpacing) : 0;
                }
                if (position == itemCount - 1) {
                    outRect.right = includeHorizontalEdges ? (sideMargin != 0 ? sideMargin : rowSpacing) : 0;
                }
            }
        }
    }
}
