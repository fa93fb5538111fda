package com.alrivik.feature.recent;

import android.graphics.Rect;

import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import swipe.SwipeGestureHandler;

// Only handles gestures that start inside the recent container
public class RecentWindowSwipeListener extends SwipeGestureHandler {
    /**
     * Reused for every hit test instead of allocating one per event.
     */
    private Rect hitRect = new Rect();

    /**
     * Refuses a swipe that starts outside the container's hit rect, or any swipe when the view is
     * not a RecentWindow, without asking the base handler.
     */
    @Override
    public boolean onInterceptSwipe(WindowSwipeHelper windowSwipeHelper, float x, float y) {
        boolean contains;
        if (this.view instanceof RecentWindow) {
            ((RecentWindow) this.view).getRecentContainer().getHitRect(this.hitRect);
            contains = this.hitRect.contains((int) x, (int) y);
        } else {
            contains = false;
        }
        if (!contains) {
            return false;
        }
        return super.onInterceptSwipe(windowSwipeHelper, x, y);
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
            return super.onInterceptTouch(x, y);
        }
        return false;
    }
}
