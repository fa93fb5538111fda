/*
 * Every scroll or layout change runs updateSticky. It walks the whole subtree of the first child
 * for views tagged "sticky", keeps the lowest one whose top has reached the scroll position, and
 * works out how far the next tagged view pushes it up. dispatchDraw then paints that view a second
 * time after the normal children, moved to the visible top plus that offset and clipped to its own
 * size. No touch handling is overridden, so only drawing changes: the view keeps its layout
 * position.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose descendants tagged "sticky" stay pinned to its top once scrolled up to
 * it, until the next sticky view pushes them out. The pinned view is drawn over the content; the
 * view itself stays in place in the layout.
 */
public class StickyScrollView extends NestedScrollView {
    public static final String STICKY_TAG = "sticky";

    private View currentSticky;
    private int stickyOffset;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout recomputes too, because tagged views can move or resize without any scroll.
        updateSticky();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View sticky = currentSticky;
        if (sticky != null && sticky.getVisibility() == VISIBLE) {
            int save = canvas.save();
            // getScrollY is added because this canvas is in content coordinates. stickyOffset is 0
            // or negative, which lifts the copy.
            canvas.translate(getPaddingLeft() + leftIn(sticky), getScrollY() + stickyOffset);
            canvas.clipRect(0, 0, sticky.getWidth(), sticky.getHeight());
            sticky.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private void updateSticky() {
        // With no content the previous sticky state is kept unchanged.
        if (getChildCount() == 0) {
            return;
        }
        View previous = currentSticky;
        View candidate = null;
        View next = null;
        int scrollY = getScrollY();
        for (View view : collectStickyViews(getChildAt(0))) {
            int top = topIn(view);
            // The view has reached or passed the top edge. Of these, the one with the largest top
            // wins.
            if (top <= scrollY) {
                if (candidate == null || top > topIn(candidate)) {
                    candidate = view;
                }
            } else if (next == null || top < topIn(next)) {
                next = view;
            }
        }
        currentSticky = candidate;
        stickyOffset = 0;
        if (candidate != null && next != null) {
            // Example: scrollY 300, candidate height 50 and next top 330 give overlap -20, so the
            // copy is lifted 20px to sit just above next. With next top 400 the overlap is 50 and
            // the offset stays 0.
            int overlap = topIn(next) - scrollY - candidate.getHeight();
            stickyOffset = Math.min(0, overlap);
        }
        // Redraws on every pass while something is pinned, since the offset can change with each
        // scroll, and once more when the pin is cleared to remove the copy.
        if (previous != currentSticky || currentSticky != null) {
            invalidate();
        }
    }

    private java.util.List<View> collectStickyViews(View root) {
        java.util.List<View> result = new java.util.ArrayList<>();
        collect(root, result);
        return result;
    }

    private void collect(View view, java.util.List<View> out) {
        // Only a tag equal to the string "sticky" matches, and the search still goes into a tagged
        // view's descendants.
        if (STICKY_TAG.equals(view.getTag())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Top of the view in the coordinates of the scrolled content. */
    private int topIn(View view) {
        int top = 0;
        View current = view;
        // Sums getTop up the parent chain until this view, whose own top is not added. The result
        // is therefore relative to the start of the content.
        while (current != null && current != this) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    private int leftIn(View view) {
        int left = 0;
        View current = view;
        // Stops at the direct child of this view, whose own left is not added. dispatchDraw adds
        // this view's left padding instead.
        while (current != null && current.getParent() != this) {
            left += current.getLeft();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return left;
    }
}
