/*
 * Holds a pull header at child index 0 and a content view, the last non-header child, and lets the
 * list be pulled down from its top. A downward drag is intercepted only while the content cannot
 * scroll further up. Content and header are then moved by one shared offset, with the header kept
 * its own height above the content. Releasing at or past the refresh height enters refreshing,
 * holds the offset there and calls the listener; the owner must call finishRefresh to slide back.
 * The touch code, the animator and moveTo all read or write offset.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The container of an episode list that can be pulled down to load more: the header shows above
 * the list while it is pulled, and releasing it far enough starts the refresh until
 * {@link #finishRefresh()}.
 */
public class VideoAnthologyLayout extends FrameLayout {

    /** Hears that a refresh starts. */
    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }

    /**
     * Ratio of finger travel to offset: 96 px past the slop moves the content 48 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private VideoAnthologyPullRefreshView headerView;
    private RefreshListener refreshListener;
    private boolean pullRefreshEnable = true;
    private boolean refreshing;
    private boolean dragging;
    /**
     * Y of the last ACTION_DOWN; the pull distance is measured from here.
     */
    private float downY;
    /**
     * The current translation of the content, as set by moveTo.
     */
    private float offset;
    private ValueAnimator animator;

    public VideoAnthologyLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(VideoAnthologyPullRefreshView header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            // Added first, so the content draws over it; it is as tall as the refresh height and
            // starts fully above the top, hidden at offset 0.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, header.getRefreshHeight()));
            header.setTranslationY(-header.getRefreshHeight());
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        // A running refresh keeps its offset; otherwise moveTo snaps back without animation.
        if (!enable && !refreshing) {
            moveTo(0f);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The refresh is over: the list slides back. */
    public void finishRefresh() {
        refreshing = false;
        if (headerView != null) {
            headerView.setState(VideoAnthologyPullRefreshView.STATE_PULL);
        }
        // animateTo starts from the current offset, so the slide back is smooth from wherever the
        // list is.
        animateTo(0f);
    }

    private View content() {
        // Searching from the end makes the most recently added non-header child the content.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = content();
        // canScrollVertically(-1) is false when the content is at its top, which is the only time
        // a pull may start.
        return pullRefreshEnable && !refreshing && headerView != null && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop starts a drag. Once dragging, true is
                // returned, so the child gets ACTION_CANCEL and later events go to onTouchEvent.
                if (!dragging && canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // The slop is subtracted so the offset starts at 0 instead of jumping: downY 100,
                // y 300 and slop 20 give (300 - 100 - 20) * 0.5 = 90 px; pushing back above the
                // start is clamped to 0.
                float pulled = Math.max(0f, (event.getY() - downY - touchSlop) * DRAG_RATE);
                moveTo(pulled);
                // Called on every move; setState ignores repeats of the current state.
                headerView.setState(pulled >= headerView.getRefreshHeight()
                        ? VideoAnthologyPullRefreshView.STATE_RELEASE : VideoAnthologyPullRefreshView.STATE_PULL);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Decides from the offset of the last move, not the final finger position;
                // ACTION_CANCEL counts as a release too, so it can also start a refresh.
                if (offset >= headerView.getRefreshHeight()) {
                    refreshing = true;
                    headerView.setState(VideoAnthologyPullRefreshView.STATE_REFRESHING);
                    animateTo(headerView.getRefreshHeight());
                    if (refreshListener != null) {
                        // Always called with true here; finishRefresh does not call the listener.
                        refreshListener.onRefresh(true);
                    }
                } else {
                    animateTo(0f);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        // Cancelling the previous animation keeps two animators from writing offset at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200L);
        // Each animation frame goes through moveTo, so offset follows the animation.
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            // Keeps the header's bottom edge on the content's top edge.
            headerView.setTranslationY(value - headerView.getRefreshHeight());
        }
    }
}
