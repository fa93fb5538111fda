/*
 * Lays out children left to right and starts a new row whenever the next child, with its
 * horizontal margins, would pass the content width. onMeasure first rebuilds children from the
 * adapter when adapterChanged is set, then counts rows up to a limit and stores the result in
 * rowCount. The limit is maxRows, or the smaller of maxRows and foldMaxRows while limitRows is on.
 * It also sets inFoldMode from whether every child fit. onLayout then regroups the children into
 * rows and places only the first rowCount rows, aligned by gravity. In fold mode it places the
 * fold view after the last row.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的列表，流式布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * 0 centers each row, 1 right-aligns it, and any other value, including this default,
     * left-aligns; only onLayout reads it.
     */
    private int gravity = -1;
    /**
     * Scratch row used by onLayout; when a row closes, this list itself is stored in rows and a
     * fresh list takes its place.
     */
    private List<View> currentRow = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no limit, and setMaxRows maps negative values to it.
     */
    private int maxRows = Integer.MAX_VALUE;
    /**
     * Set whenever children must be rebuilt from the adapter; the next onMeasure consumes it and
     * resets it.
     */
    private boolean adapterChanged;
    private DataSetObserver adapterObserver;
    private ListAdapter adapter;
    /**
     * Tracks registration so setAdapter and attach or detach never register or unregister the
     * observer twice.
     */
    private boolean observerRegistered;
    /**
     * Number of rows onMeasure counted within the row limit; onLayout positions only these rows.
     */
    private int rowCount;

    /**
     * rows, rowHeights and rowWidths are parallel lists filled by onLayout, where index i
     * describes row i.
     */
    protected List<List<View>> rows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();

    private View foldView;
    /**
     * Row limit used while limitRows is on.
     */
    private int foldMaxRows = 2;

    /**
     * 当前是否处于折叠状态下
     */
    private boolean inFoldMode = false;
    /**
     * 当前是否限制行数
     */
    private boolean limitRows = false;

    /**
     * onMeasure may still clear inFoldMode afterwards if every child fits within the limit.
     */
    public void setFoldMode(boolean foldMode) {
        this.limitRows = foldMode;
        this.inFoldMode = foldMode;
        requestLayout();
    }

    /**
     * Requests layout, and a rebuild of the children when an adapter is set. This class adds the
     * fold view as a child only when onMeasure
     * rebuilds children from the adapter, and always as the last child. Measure and layout rely on
     * that when they drop the last child from the count.
     */
    public void setFoldView(View view, int foldMaxRows) {
        this.foldView = view;
        this.foldMaxRows = foldMaxRows;
        // Both flags turn on only when there is a fold view and a positive row limit.
        inFoldMode = view != null && foldMaxRows > 0;
        limitRows = view != null && foldMaxRows > 0;
        if (adapter != null) {
            adapterChanged = true;
        }
        requestLayout();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Measure and layout cast every child's params to MarginLayoutParams, so other params are
        // rejected and converted by generateLayoutParams.
        return layoutParams instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new MarginLayoutParams(layoutParams);
    }

    /**
     * 当前是否处于折叠状态下
     */
    public boolean isInFoldMode() {
        return inFoldMode;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        // Rows are rebuilt from scratch on every layout pass from the children's current measured
        // sizes.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();

        final int flowLayoutWidth = getWidth();

        int childCount = getChildCount();
        // The last child is the fold view, so it is left out of the row grouping.
        if (foldView != null) {
            childCount--;
        }
        // onMeasure cleared inFoldMode because everything fit, so the fold view stays hidden.
        if (!inFoldMode && foldView != null) {
            foldView.setVisibility(GONE);
        }

        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child
                    .getLayoutParams();
            int mWidth = child.getMeasuredWidth();
            int mHeight = child.getMeasuredHeight();
            // Wrap test. With a width of 320, padding of 10 on each side and a line already 250
            // wide, a child of 40 with margins of 5 and 5 needs 300, which is not more than 300,
            // so it stays on the line; a child of 41 starts a new row.
            if (lineWidth + params.leftMargin + mWidth + params.rightMargin > flowLayoutWidth - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(currentRow);
                rowWidths.add(lineWidth);
                // The new row starts with this child's height; the max on the following lines then
                // keeps it.
                lineHeight = params.topMargin + mHeight + params.bottomMargin;
                lineWidth = 0;
                currentRow = new ArrayList<>();
            }
            lineWidth += mWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, mHeight + params.topMargin
                    + params.bottomMargin);
            currentRow.add(child);
        }
        // Closes the final row. With no visible children, rows ends up holding one empty row.
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        rows.add(currentRow);

        int top = getPaddingTop();

        // Rows beyond rowCount are not laid out in this pass.
        for (int i = 0; i < rowCount; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);

            int l1;
            // Centering example: content width 300 and a row 240 wide gives a start of (300 - 240) / 2 =
            // 30, plus the left padding.
            switch (gravity) {
                case 0:
                    l1 = (flowLayoutWidth - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    // Right alignment: the row ends at the right padding edge.
                    l1 = flowLayoutWidth - lineWidth - getPaddingRight();
                    break;
                default:
                    l1 = getPaddingLeft();
                    break;
            }
            for (int j = 0; j < currentRow.size(); j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) child
                        .getLayoutParams();

                // On the last shown row in fold mode, the fold view's width is reserved at the
                // right edge.
                int mRight = getWidth() - getPaddingRight();
                if (inFoldMode) {
                    if (i == rowCount - 1) {
                        mRight -= foldView.getMeasuredWidth();
                    }
                }

                int lc = l1 + params.leftMargin;
                int tc = top + params.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // A child that does not fit gets zero-size bounds and does not advance l1, so a
                // narrower later child in the same row can still be placed.
                if (rc + params.rightMargin <= mRight) {
                    child.layout(lc, tc, rc, bc);
                    l1 += child.getMeasuredWidth() + params.leftMargin
                            + params.rightMargin;
                } else {
                    child.layout(0, 0, 0, 0);
                }
                // This runs for each child of the last row, so the fold view ends up just after
                // the last placed child.
                if (inFoldMode && i == rowCount - 1) {
                    foldView.setVisibility(VISIBLE);
                    MarginLayoutParams params2 = (MarginLayoutParams) foldView
                            .getLayoutParams();
                    int lc2 = l1 + params2.leftMargin;
                    int tc2 = top + params2.topMargin;
                    int rc2 = lc2 + foldView.getMeasuredWidth();
                    int bc2 = tc2 + foldView.getMeasuredHeight();
                    foldView.layout(lc2, tc2, rc2, bc2);
                }
            }
            // Rows stack by height, and each row height already includes the children's vertical
            // margins.
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuild step: all views are removed, the adapter's views are appended in order, and the
        // fold view is appended last and hidden. addViewInLayout with true avoids requesting
        // another layout from inside measure.
        if (adapterChanged) {
            adapterChanged = false;
            removeAllViews();
            if (adapter != null) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    // A null convertView means every rebuild gets fresh views from the adapter.
                    View child = adapter.getView(i, null, this);
                    addViewInLayout(child, -1, child.getLayoutParams() != null
                            ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
                }
                if (foldView != null) {
                    addViewInLayout(foldView, -1, foldView.getLayoutParams() != null
                            ? foldView.getLayoutParams() : generateDefaultLayoutParams(), true);
                    foldView.setVisibility(View.GONE);
                }
            }
        }
        int flowLayoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec
                .getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec
                .getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int rowWidth = 0;
        int rowHeight = 0;

        // Index of the last child in the last counted row; compared with the final child index to
        // tell whether everything fit.
        int rowIndex = -1;
        int measureRows = 0;
        int childCount = getChildCount();
        if (foldView != null) {
            childCount--;
        }
        int realMaxRows = maxRows;
        if (limitRows && foldMaxRows > 0) {
            realMaxRows = Math.min(maxRows, foldMaxRows);
        }
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // A GONE final child still closes the pending row.
            if (child.getVisibility() == View.GONE) {
                if (index == childCount - 1 && measureRows < realMaxRows) {
                    width = Math.max(rowWidth, width);
                    height += rowHeight;
                    measureRows++;
                    rowIndex = index;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // When a row closes it adds to width and height only while below the limit; rows past
            // the limit are still tracked but not counted.
            if (rowWidth + childWidth > flowLayoutWidth - getPaddingLeft() - getPaddingRight()) {
                if (measureRows < realMaxRows) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                    rowIndex = index - 1;
                    measureRows++;
                }
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            // The final child closes the last row. For example, with realMaxRows 2 and children
            // filling three rows, rowIndex stops at the end of row two, so allChildrenShown is
            // false.
            if (index == childCount - 1 && measureRows < realMaxRows) {
                width = Math.max(rowWidth, width);
                height += rowHeight;
                rowIndex = index;
                measureRows++;
            }
        }

        rowCount = measureRows;
        // 没有行数限制时视为全部子 View 都已显示
        boolean allChildrenShown = false;
        if (realMaxRows == Integer.MAX_VALUE) {
            allChildrenShown = true;
        } else {
            // With no children, rowIndex stays -1, which equals childCount - 1, so everything
            // counts as shown.
            allChildrenShown = rowIndex == childCount - 1;
        }
        if (allChildrenShown && foldView != null) {
            inFoldMode = false;
        } else {
            inFoldMode = foldView != null;
        }
        if (foldView != null) {
            // The fold view is measured separately so onLayout can reserve its width on the last
            // row.
            measureChild(foldView, widthMeasureSpec, heightMeasureSpec);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY specs replace the size derived from the rows; in other modes the summed
        // rows plus padding are reported.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any data change or invalidation marks the children for a rebuild on the next measure.
     */
    class AdapterObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            adapterChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            adapterChanged = true;
            requestLayout();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach unregistered the observer, and forces a rebuild because data
        // may have changed while it was unobserved.
        if (adapter != null && adapterObserver != null && !observerRegistered) {
            adapter.registerDataSetObserver(adapterObserver);
            observerRegistered = true;
            adapterChanged = true;
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The adapter and observer are kept so onAttachedToWindow can register again.
        if (adapter != null && adapterObserver != null && observerRegistered) {
            adapter.unregisterDataSetObserver(adapterObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this view before it is replaced.
        if (this.adapter != null && adapterObserver != null && observerRegistered) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        observerRegistered = false;
        this.adapter = adapter;
        if (adapter != null) {
            // Each adapter gets a new observer instance.
            adapterObserver = new AdapterObserver();
            this.adapter.registerDataSetObserver(adapterObserver);
            observerRegistered = true;
        } else {
            adapterObserver = null;
        }
        adapterChanged = true;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMaxRows(int maxRows) {
        // 0 is accepted: no rows are counted, so the measured height is just the padding.
        if (maxRows >= 0) {
            this.maxRows = maxRows;
        } else {
            this.maxRows = Integer.MAX_VALUE;
        }
    }
}
