/*
 * Stacks children vertically, or, when wide enough, splits them at a chosen start child into a
 * primary and a secondary column placed side by side. onMeasure decides the mode and measures each
 * visible child against its column through TwoColumnMeasurer. It stores each child's
 * content-relative bounds in childBounds, and onLayout only shifts those bounds by the padding.
 * useTwoColumns and childBounds carry state from measure to layout, so layout relies on the
 * preceding measure. In single-column mode both passes defer to LinearLayout.
 */
package com.alrivik.ui.widget.adaptive;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Vertical {@link LinearLayout} that, when wide enough, places the children from the
 * secondary column start onward in a second column next to the preceding children.
 */
public final class AdaptiveTwoColumnLayout extends LinearLayout {
    /**
     * Both are clamped to zero or more in the constructor, and the measurer also caps the gap at
     * the content width.
     */
    private final int minTwoColumnWidth;
    private final int columnGap;
    /**
     * Only gate the two-column mode, which needs small above zero and large above small; the
     * column widths themselves come from splitting the content width evenly.
     */
    private int widthLarge;
    private int widthSmall;
    private View secondColumnStart;
    /**
     * Filled in child order by onMeasure and cleared at its start, so onLayout places only the
     * children measured in the last pass.
     */
    private final Map<View, TwoColumnMeasurer.CellBounds> childBounds = new LinkedHashMap<>();
    private boolean useTwoColumns;

    public AdaptiveTwoColumnLayout(Context context,
                                   int minTwoColumnWidth, int columnGap) {
        super(context);
        this.minTwoColumnWidth = Math.max(0, minTwoColumnWidth);
        this.columnGap = Math.max(0, columnGap);
        setOrientation(VERTICAL);
    }

    public void setColumnSizes(int widthLarge, int widthSmall) {
        if (this.widthLarge == widthLarge && this.widthSmall == widthSmall) {
            return;
        }
        this.widthLarge = widthLarge;
        this.widthSmall = widthSmall;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!useTwoColumns) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        for (Map.Entry<View, TwoColumnMeasurer.CellBounds> entry : childBounds.entrySet()) {
            View child = entry.getKey();
            // Skips children hidden or removed since the last measure; bounds are relative to the
            // content area, hence the padding offsets.
            if (child.getVisibility() != GONE && child.getParent() == this) {
                TwoColumnMeasurer.CellBounds bounds = entry.getValue();
                child.layout(getPaddingLeft() + bounds.left,
                        getPaddingTop() + bounds.top,
                        getPaddingLeft() + bounds.right,
                        getPaddingTop() + bounds.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight());
        // Two columns need a bounded width, a start view that is a child but not the first, enough
        // content width and valid column sizes; for example a start view at index 0 keeps
        // everything in one column.
        int secondIndex = indexOfChild(secondColumnStart);
        int large = widthLarge;
        int small = widthSmall;
        useTwoColumns = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && secondIndex > 0
                && contentWidth >= minTwoColumnWidth
                && small > 0
                && large > small;
        childBounds.clear();
        if (!useTwoColumns) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        TwoColumnMeasurer measurer = new TwoColumnMeasurer(
                contentWidth, columnGap, getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        int childState = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Resolves the margins for the current direction before they are read below.
            lp.resolveLayoutDirection(getLayoutDirection());
            boolean second = i >= secondIndex;
            int columnLimit = measurer.offsetFor(second, lp.leftMargin, lp.rightMargin);
            // The column limit goes in as an exact size, so MATCH_PARENT children get the column
            // width minus their outer-side margin and WRAP_CONTENT children at most that.
            int childWidthSpec = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(columnLimit, MeasureSpec.EXACTLY), 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(
                    heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin,
                    lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            childBounds.put(child, measurer.placeChild(
                    second, child.getMeasuredWidth(), child.getMeasuredHeight(),
                    lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));
            childState = combineMeasuredStates(childState, child.getMeasuredState());
        }
        int measuredHeight = getPaddingTop() + measurer.getTotalHeight() + getPaddingBottom();
        // Width takes the full spec size; the combined child state keeps the height flag in lower
        // bits, so it is shifted back up for the height.
        setMeasuredDimension(
                resolveSizeAndState(Math.max(getSuggestedMinimumWidth(),
                                MeasureSpec.getSize(widthMeasureSpec)),
                        widthMeasureSpec, childState),
                resolveSizeAndState(Math.max(getSuggestedMinimumHeight(), measuredHeight),
                        heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Accepts only a direct child or null, and requests layout only when the start view changes.
     */
    public void setSecondaryColumnStart(View child) {
        if (child != null && child.getParent() != this) {
            throw new IllegalArgumentException("The second column must start at a direct child");
        }
        if (secondColumnStart != child) {
            secondColumnStart = child;
            requestLayout();
        }
    }
}
