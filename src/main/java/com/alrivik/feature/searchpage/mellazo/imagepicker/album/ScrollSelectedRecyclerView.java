/*
 * Adds drag-to-select to the album list. A mostly horizontal drag past the touch slop turns on
 * selection mode for that gesture. Each time the finger reaches a new item, the adapter is told
 * the range from the first item touched to the current one, if the adapter implements
 * SelectionListener. While selecting, dispatchTouchEvent starts auto-scrolling when the finger is
 * near the bottom of the screen or the top of the view. Auto-scroll is a self-reposting runnable,
 * and it stops on down, up, cancel or a move away from the edge.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import display.ScreenInfo;

import java.lang.ref.WeakReference;

/**
 * 介绍 可批量操作Recycler
 *
 * @ClassName ScrollSelectedRecyclerView
 */
public class ScrollSelectedRecyclerView extends ASMediaAlbumRecyclerView {
    private float downX, downY;
    private float lastX, lastY;
    private final int touchSlop;
    private boolean isSelecting;
    /**
     * -1 means the current gesture has no anchor item yet; it is reset on each ACTION_DOWN.
     */
    private int firstSelectedPosition = -1;
    private int lastSelectedPosition = -1;
    /**
     * State applied to the whole dragged range, fixed from the anchor item.
     */
    private boolean selectTargetState;
    /**
     * Lets selectItemAt skip repeated reports while the finger stays over the same child.
     */
    private View lastSelectedView;

    public interface SelectionListener {
        void onSelectionRange(int fromPosition, int toPosition, boolean selectState);
    }

    public static class AutoScrollRunnable implements Runnable {
        /**
         * A weak reference, so a pending post does not keep the view alive; once the view is
         * collected, run returns and the chain ends.
         */
        private final WeakReference<ScrollSelectedRecyclerView> viewRef;
        private int scrollSpeed = 10;

        public AutoScrollRunnable(ScrollSelectedRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void setScrollSpeed(int speed) {
            this.scrollSpeed = speed;
        }

        @Override
        public void run() {
            ScrollSelectedRecyclerView recyclerView = viewRef.get();
            if (recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, scrollSpeed);
            // Reposting the same instance keeps scrolling by scrollSpeed pixels per run until
            // stopAutoScroll removes the pending callback.
            recyclerView.post(recyclerView.autoScrollRunnable);
        }
    }

    private boolean isAutoScrolling;
    private final AutoScrollRunnable autoScrollRunnable;

    /**
     * The guard stops a second self-posting chain, which would double the speed. A new speed
     * replaces the running one.
     */
    private void startAutoScroll(int speed) {
        autoScrollRunnable.setScrollSpeed(speed);
        if (isAutoScrolling) return;
        isAutoScrolling = true;
        post(autoScrollRunnable);
    }

    private void stopAutoScroll() {
        if (isAutoScrolling) {
            isAutoScrolling = false;
            removeCallbacks(autoScrollRunnable);
        }
    }

    public ScrollSelectedRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollSelectedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum movement in pixels before a drag counts, as set by the platform for this
        // device's density.
        touchSlop = vc.getScaledTouchSlop();
        autoScrollRunnable = new AutoScrollRunnable(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX/lastY are the reference point for auto-scroll decisions, kept apart from
                // downX/downY, which the selection start test uses.
                lastX = x;
                lastY = y;
                stopAutoScroll();
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // The reference point moves only after a vertical step larger than the slop, so
                // small moves add up until they cross it.
                if (isSelecting && dy > touchSlop) {
                    float radius = ResourceUtil.dpToPixels(100.0F);
                    int rawY = ScreenInfo.metrics.heightPixels;
                    // The bottom zone uses the raw screen Y against the display height: within
                    // 100dp of the screen bottom, a downward move scrolls by +10 px per run.
                    if ((rawY - ev.getRawY())< radius) {
                        if (lastY < y) {
                            startAutoScroll(10);
                        } else {
                            // 向上滑，取消
                            stopAutoScroll();
                        }
                    } else if (y < ResourceUtil.dpToPixels(70.0F)) {
                        // The top zone uses view-local y, the first 70dp of the view rather than
                        // of the screen; there an upward move scrolls by -10.
                        if (lastY > y) {
                            startAutoScroll(-10);
                        } else {
                            // 向下滑，取消
                            stopAutoScroll();
                        }
                    } else {
                        stopAutoScroll();
                    }
                    lastX = x;
                    lastY = y;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopAutoScroll();
                break;
        }
        // Every event still goes through normal dispatch; the code above only starts or stops
        // auto-scroll.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Each new gesture clears the anchor, the last reported position and selection
                // mode.
                firstSelectedPosition = -1;
                lastSelectedPosition = -1;
                lastSelectedView = null;
                isSelecting = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);

                if (!isSelecting) {
                    // Once set, selection mode stays on for the rest of the gesture. Example:
                    // dx=20, dy=5, slop 8 gives selection; mostly vertical drags stay normal
                    // scrolls.
                    isSelecting = dx > dy && dx > touchSlop;
                }

                if (isSelecting) {
                    // Interception happens only when selectItemAt reports a newly reached item;
                    // until then children keep the events.
                    return selectItemAt(x, y);
                }

                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getAdapter() != null) {
            // Rebinds every visible item after a size change.
            getAdapter().notifyDataSetChanged();}
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // During selection, every move is consumed here and never reaches super, so the finger
        // does not scroll the list itself.
        if (isSelecting && e.getAction() == MotionEvent.ACTION_MOVE) {
            return selectItemAt(x, y);
        }
        return super.onTouchEvent(e);
    }

    private boolean selectItemAt(float x, float y) {
        // Null when the point falls between children; before any item is reached, that matches the
        // null lastSelectedView and returns false.
        View child = findChildViewUnder(x, y);
        if (child == lastSelectedView) {
            return false;
        }
        // Stops ancestors from taking the gesture once selection is under way.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (child instanceof ASMediaAlbumPickerItemView) {
            int position = getChildAdapterPosition(child);

            if (firstSelectedPosition == -1) {
                firstSelectedPosition = position;
                // The target is the opposite of the anchor's current state: starting on an
                // unselected item makes the drag select.
                selectTargetState = !((ASMediaAlbumPickerItemView) child).getData().isSelected();
            }

            // A different view at the same position, e.g. after rebinding, does not report again.
            if (lastSelectedPosition == position) return false;
            // Each call passes the full span from the anchor to the current position, not just the
            // newly reached item.
            if (getAdapter() instanceof SelectionListener) {
                ((SelectionListener) getAdapter()).onSelectionRange(firstSelectedPosition, position, selectTargetState);
            }

            lastSelectedPosition = position;
            lastSelectedView = child;
            return true;
        } else {
            return false;
        }
    }
}
