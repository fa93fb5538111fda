/*
 * Adds small view tweaks: a larger tap area, outline-based rounded corners and a null-checked
 * padding setter. expandTouchArea grows the view's hit rectangle after layout and registers it
 * with a MultiTouchDelegate kept on the parent, so each child of one parent keeps its own area.
 * That delegate picks a child on ACTION_DOWN and sends the rest of the gesture to that child.
 */
package com.ucweb.common.util.ui;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for views: a larger tap area, rounded corners and padding.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    /**
     * Lets taps up to the given distances (in px) outside the view reach it. The area is set on
     * the parent once the view is laid out; several views of one parent can each have one.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        // Posting defers the work until after the pending layout pass, when getHitRect reflects
        // the view's real position.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A detached view, or one whose parent is not a View, gets no enlarged area.
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates; for example (10,10,50,50) with all
                // four distances 8 becomes (2,2,58,58).
                view.getHitRect(bounds);
                bounds.left -= left;
                bounds.top -= top;
                bounds.right += right;
                bounds.bottom += bottom;
                TouchDelegate current = parent.getTouchDelegate();
                // Reusing the parent's MultiTouchDelegate keeps earlier views' areas; any other
                // kind of delegate the parent had is replaced.
                MultiTouchDelegate delegate = current instanceof MultiTouchDelegate ? (MultiTouchDelegate) current : null;
                if (delegate == null) {
                    delegate = new MultiTouchDelegate(parent);
                    parent.setTouchDelegate(delegate);
                }
                // Calling again for the same view replaces its area instead of adding a second
                // one.
                delegate.put(view, bounds);
            }
        });
    }

    /** Clips the view to rounded corners of the given radii (px): top-left, top-right, bottom-right, bottom-left. */
    public static void setRoundCorner(View view, final int topLeft, final int topRight, final int bottomRight, final int bottomLeft) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int w = v.getWidth();
                int h = v.getHeight();
                if (topLeft == topRight && topRight == bottomRight && bottomRight == bottomLeft) {
                    outline.setRoundRect(0, 0, w, h, topLeft);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Path path = new Path();
                    path.addRoundRect(new RectF(0, 0, w, h), new float[]{topLeft, topLeft, topRight, topRight,
                            bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
                    outline.setPath(path);
                } else {
                    // Below that level, every corner takes the smallest of the four radii, so
                    // 16,16,0,0 gives square corners.
                    outline.setRoundRect(0, 0, w, h, Math.min(Math.min(topLeft, topRight), Math.min(bottomRight, bottomLeft)));
                }
            }
        });
        // Clipping makes the outline cut the view's drawing; getOutline reads the live size, so
        // the shape follows later size changes.
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    /** Same as {@link #setRoundCorner}. */
    public static void setRoundCorners(View view, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setRoundCorner(view, topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /** Hands each touch to the first child whose enlarged area holds it. */
    private static final class MultiTouchDelegate extends TouchDelegate {
        /**
         * Parallel lists: the delegate at index i serves the view at index i, in the order views
         * were first added, which is also the order tried on a touch.
         */
        private final List<View> mViews = new ArrayList<>();
        private final List<TouchDelegate> mDelegates = new ArrayList<>();
        private TouchDelegate mTarget;

        MultiTouchDelegate(View parent) {
            // The base TouchDelegate gets an empty rect, which the overriding onTouchEvent never
            // consults.
            super(new Rect(), parent);
        }

        void put(View view, Rect bounds) {
            int i = mViews.indexOf(view);
            TouchDelegate d = new TouchDelegate(bounds, view);
            if (i >= 0) {
                mDelegates.set(i, d);
            } else {
                mViews.add(view);
                mDelegates.add(d);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each new gesture picks its target again; where areas overlap, the earliest-added
            // view wins.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mTarget = null;
                for (TouchDelegate d : mDelegates) {
                    // Each candidate gets its own copy, since TouchDelegate may move the event's
                    // location onto its view, which would skew the next candidate's test.
                    MotionEvent copy = MotionEvent.obtain(event);
                    boolean handled = d.onTouchEvent(copy);
                    copy.recycle();
                    if (handled) {
                        mTarget = d;
                        return true;
                    }
                }
                return false;
            }
            // Later events of a gesture whose down hit no area are left to the parent.
            if (mTarget == null) {
                return false;
            }
            boolean handled = mTarget.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTarget = null;
            }
            return handled;
        }
    }
}
