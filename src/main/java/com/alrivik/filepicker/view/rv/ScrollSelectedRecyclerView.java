/*
 * Turns a mostly horizontal swipe across the list into range selection, and scrolls the list
 * automatically while the finger stays near the top or bottom edge. On each down,
 * onInterceptTouchEvent resets the drag state. It starts a drag once the finger has moved farther
 * sideways than vertically and beyond the touch slop. From then on it and onTouchEvent pass each
 * move to selectItemAt, which reports the anchor-to-current range to an adapter implementing
 * RangeSelectListener. dispatchTouchEvent sees every event first and starts or stops
 * AutoScrollRunnable, which reposts itself until it is removed.
 */
package com.alrivik.filepicker.view.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

import display.DisplayInfo;

/**
 * 支持拖拽选择的RV<br/>
 *
 */
public class ScrollSelectedRecyclerView extends com.alrivik.feature.filepicker.section.LMRecyclerView {
    /**
     * Position of the down event, used only to decide whether the gesture turns into a horizontal
     * drag.
     */
    private float downX;
    private float downY;
    /**
     * System touch slop in pixels; smaller moves neither start a drag nor steer auto-scroll.
     */
    private final int touchSlop;
    // 记录起始选择区间的位置
    private int startPosition = -1;
    /**
     * Adapter position last reported to the listener; lets selectItemAt skip a repeat when a
     * different view shows the same item.
     */
    private int lastPosition = -1;
    // 如果为true, 则将连续区间全部选中，否则将区间全部设为未选中
    private boolean selectValue;
    // 用于标记选择状态是否开始, 在down的时候将其设为false
    private boolean dragging;
    /**
     * Child view last handled by selectItemAt; moves that stay over it are ignored.
     */
    private View lastChildView;
    /**
     * True while autoScrollRunnable is posted, so stopAutoScroll removes it only when it is
     * actually queued.
     */
    private boolean autoScrolling;
    private final AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(this);
    /**
     * Last point where a move beyond the slop was seen; compared with the current point to tell
     * the scroll direction.
     */
    private float lastX;
    private float lastY;

    public ScrollSelectedRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollSelectedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(x - lastX);
                float offsetY = Math.abs(y - lastY);
                // Auto-scroll is steered only during a drag, and only once the finger has moved
                // more than the slop vertically since lastY. Smaller moves leave lastY unchanged,
                // so slow movement adds up until it passes the slop.
                if (!dragging || offsetY <= touchSlop) {
                    break;
                }
                // Less than 100dp between the finger and the bottom of the display, in raw screen
                // pixels, counts as the bottom edge, and moving down there scrolls 10 pixels per
                // step. The top edge below is checked against the view-local y instead.
                if (DisplayInfo.metrics.heightPixels - event.getRawY() < ResourceUtil.dp(100.0F)) {
                    if (lastY < y) {
                        startAutoScroll(10);
                    } else {
                        stopAutoScroll();
                    }
                } else if (y < ResourceUtil.dp(70.0F)) {
                    // 靠近顶部且手指向上移动时向上自动滚动
                    if (lastY > y) {
                        startAutoScroll(-10);
                    } else {
                        stopAutoScroll();
                    }
                } else {
                    stopAutoScroll();
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Events are always passed on, so interception and selection still run after this
        // bookkeeping.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                // A new gesture forgets the previous anchor and last item, so the next drag starts
                // a fresh range.
                startPosition = -1;
                lastPosition = -1;
                lastChildView = null;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(x - downX);
                float offsetY = Math.abs(y - downY);
                if (!dragging) {
                    // Once set, dragging stays true until the next down. Example: with a 16 px
                    // slop, a move of 20 px sideways and 5 px down starts a drag, while 20 px
                    // sideways and 25 px down does not, leaving the vertical scroll to the base
                    // class.
                    dragging = offsetX > offsetY && offsetX > touchSlop;
                }
                if (dragging) {
                    // True takes the gesture from the children, so later moves arrive in
                    // onTouchEvent; false leaves this move uncaptured and the next move tries
                    // again.
                    return selectItemAt(x, y);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change rebinds all items, when an adapter is set.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // During a drag, moves select instead of scrolling; any other event, such as up, goes to
        // the base class.
        if (dragging && event.getAction() == MotionEvent.ACTION_MOVE) {
            return selectItemAt(x, y);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Returns true only when the finger has reached an item not handled before.
     */
    private boolean selectItemAt(float x, float y) {
        View foundView = findChildViewUnder(x, y);
        if (foundView == lastChildView) {
            return false;
        }
        // Runs whenever the finger is over a different view, or none, than last time, so parent
        // containers stop intercepting the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (foundView instanceof SelectableItemView) {
            int position = getChildAdapterPosition(foundView);
            if (startPosition == -1) {
                startPosition = position;
                // The first item fixes the mode: starting on an unselected item selects the range,
                // starting on a selected one clears it.
                selectValue = !((SelectableItemView) foundView).getData().isSelected();
            }
            if (lastPosition == position) {
                return false;
            }
            // start may lie above or below the current item. Example: anchor 3 and a drag down to
            // 7 give (3, 7, true); moving back to 5 gives (3, 5, true), and the adapter decides
            // what happens to 6 and 7.
            if (getAdapter() instanceof RangeSelectListener) {
                ((RangeSelectListener) getAdapter()).onRangeSelect(startPosition, position, selectValue);
            }
            lastPosition = position;
            lastChildView = foundView;
            return true;
        }
        return false;
    }

    private void startAutoScroll(int scrollSpeed) {
        // Only one runnable is posted at a time. A new speed replaces the current one.
        autoScrollRunnable.setScrollSpeed(scrollSpeed);
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        post(autoScrollRunnable);
    }

    private void stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false;
            removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Each run scrolls the list vertically by scrollSpeed pixels, negative toward the top, and
     * posts itself again, so it repeats on the view's message queue until stopAutoScroll removes
     * it. The view is held only weakly, and the chain ends once it has been collected.
     */
    public static class AutoScrollRunnable implements Runnable {

        private final WeakReference<ScrollSelectedRecyclerView> viewRef;

        private int scrollSpeed = 10;

        public AutoScrollRunnable(ScrollSelectedRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        public void setScrollSpeed(int scrollSpeed) {
            this.scrollSpeed = scrollSpeed;
        }

        @Override
        public void run() {
            ScrollSelectedRecyclerView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.scrollBy(0, scrollSpeed);
            view.post(view.autoScrollRunnable);
        }
    }

    /**
     * Implemented by the adapter to apply a drag selection: start is the anchor item, end the
     * current one in either order, and selected the value to set.
     */
    public interface RangeSelectListener {

        void onRangeSelect(int start, int end, boolean selected);

    }
}
