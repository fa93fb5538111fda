/*
 * Filters window swipe and touch interception by position. A point outside the recent container's
 * hit rectangle is not intercepted, and one inside falls back to the interface's default
 * behaviour.
 */
package com.alrivik.feature.recent;

import android.graphics.Rect;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import android.view.View;

// Only handles gestures that start inside the recent container
public class RecentWindowSwipeListener implements WindowSwipeHelper.SwipeListener {
    /** The window whose swipes this listener filters. */
    private final View view;

    /**
     * Reused on every call to receive the container's hit rectangle, so no Rect is allocated per
     * event.
     */
    private Rect hitRect = new Rect();

    public RecentWindowSwipeListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onInterceptSwipe(WindowSwipeHelper windowSwipeHelper, float x, float y) {
        boolean contains;
        // A view that is not a RecentWindow is treated as outside, so nothing is intercepted.
        if (this.view instanceof RecentWindow) {
            ((RecentWindow) this.view).getRecentContainer().getHitRect(this.hitRect);
            // Coordinates are truncated to int before the test.
            contains = this.hitRect.contains((int) x, (int) y);
        } else {
            contains = false;
        }
        if (!contains) {
            return false;
        }
        return WindowSwipeHelper.SwipeListener.super.onInterceptSwipe(windowSwipeHelper, x, y);
    }

    @Override
    public boolean onInterceptTouch(float x, float y) {
        boolean contains;
        if (this.view instanceof RecentWindow) {
            ((RecentWindow) this.view).getRecentContainer().getHitRect(this.hitRect);
            contains = this.hitRect.contains((int) x, (int) y);
        } else {
            contains = false;
        }
        if (contains) {
            return WindowSwipeHelper.SwipeListener.super.onInterceptTouch(x, y);
        }
        return false;
    }
}
