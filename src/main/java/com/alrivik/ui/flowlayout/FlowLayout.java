/*
 * Places visible children left to right and starts a new line when the next one would pass the
 * content width. lines() does the grouping, and both onMeasure and onLayout call it, each with its
 * own width. onMeasure sums the heights of the lines that fit under the cap and keeps the full
 * line count. onLayout first moves every child to a zero-sized rect, then places only the shown
 * lines, downward from the top or, with stack-from-bottom, upward from the bottom so the last
 * lines are the ones kept.
 */
package com.alrivik.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps into a new line when a child does not fit. The
 * number of lines can be capped ({@link #setMaxLines}, -1 for none); with stack-from-bottom the
 * last line is laid out first, at the bottom.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Any value of 0 or less means no cap, since the code only checks for values above 0.
     */
    private int mMaxLines = -1;
    private boolean mStackFromBottom;
    /**
     * Written by onMeasure, so it holds the count from the most recent measure pass.
     */
    private int mLineCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    public void setStackFromBottom(boolean stackFromBottom) {
        mStackFromBottom = stackFromBottom;
        requestLayout();
    }

    /** Number of lines of the last layout (all lines, also those cut off by the cap). */
    public int getLineCount() {
        return mLineCount;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of another type are converted by generateLayoutParams, so the casts to
        // MarginLayoutParams in this class hold.
        return p instanceof MarginLayoutParams;
    }

    /** Splits the children into lines for {@code width}; each entry holds the child indexes. */
    private List<List<Integer>> lines(int width) {
        List<List<Integer>> lines = new ArrayList<>();
        List<Integer> line = new ArrayList<>();
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A child starts a new line only when the current line is not empty, so a child wider
            // than the whole width still gets a line to itself; for example, with a width of 300
            // and children 120, 120 and 120 wide the lines are [0, 1] and [2].
            if (!line.isEmpty() && used + w > width) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0;
            }
            line.add(i);
            used += w;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private int lineHeight(List<Integer> line) {
        int h = 0;
        for (int i : line) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            h = Math.max(h, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        return h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This second pass replaces the sizes from measureChildren: each child is measured
            // against the parent spec less padding and its margins, and these are the sizes
            // lines() and layout use.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // Without a width limit every child fits on a single line.
        int contentWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        List<List<Integer>> lines = lines(contentWidth);
        mLineCount = lines.size();
        int shown = mMaxLines > 0 ? Math.min(mMaxLines, lines.size()) : lines.size();
        int height = getPaddingTop() + getPaddingBottom();
        int widest = 0;
        for (int l = 0; l < shown; l++) {
            List<Integer> line = mStackFromBottom ? lines.get(lines.size() - 1 - l) : lines.get(l);
            height += lineHeight(line);
            int w = 0;
            for (int i : line) {
                View c = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
                w += c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            widest = Math.max(widest, w);
        }
        // An exact spec wins; otherwise the widest shown line plus padding is used, limited to the
        // spec size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lines are split again at the width actually given, which may differ from the width seen
        // in onMeasure.
        List<List<Integer>> lines = lines(r - l - getPaddingLeft() - getPaddingRight());
        int shown = mMaxLines > 0 ? Math.min(mMaxLines, lines.size()) : lines.size();
        for (int i = 0; i < getChildCount(); i++) {
            // Children of lines cut off by the cap, and GONE children, keep this empty rect, so
            // they take no space and can't show at old positions.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int top = mStackFromBottom ? (b - t) - getPaddingBottom() : getPaddingTop();
        for (int n = 0; n < shown; n++) {
            List<Integer> line = mStackFromBottom ? lines.get(lines.size() - 1 - n) : lines.get(n);
            int h = lineHeight(line);
            // Going up, each line's top is the running bottom less its height; for example, a 200
            // px tall view with no padding and 40 px lines puts the last line at 160 and the one
            // before it at 120.
            int lineTop = mStackFromBottom ? top - h : top;
            int left = getPaddingLeft();
            for (int i : line) {
                View c = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
                // Children are aligned to the line's top plus their own top margin, not centered
                // in the line.
                int cl = left + lp.leftMargin;
                int ct = lineTop + lp.topMargin;
                c.layout(cl, ct, cl + c.getMeasuredWidth(), ct + c.getMeasuredHeight());
                left += c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top = mStackFromBottom ? top - h : top + h;
        }
    }
}
