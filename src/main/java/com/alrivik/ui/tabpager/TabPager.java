/*
 * Lays out child pages in a horizontal row, each as wide as the pager, and shows one by setting
 * the horizontal scroll offset to page index times width. Touches go through onInterceptTouchEvent
 * first, where a registered handler may claim the gesture; once a mostly horizontal move passes
 * the touch slop, the pager intercepts, and onTouchEvent drags the offset and, on release, picks a
 * page. snapToPage either jumps or starts the Scroller, whose steps computeScroll applies each
 * frame, and it tells the listener when the current index changes.
 */
package com.alrivik.ui.tabpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one on screen; a horizontal drag or fling switches to the neighbour page.
 * A registered {@link TabTouchHandler} (a view that scrolls sideways itself) gets the touches
 * first; with "scroll when child stops" enabled the pager takes over once that view cannot
 * scroll further.
 */
public class TabPager extends ViewGroup {

    /** A view that handles sideways touches itself; returns true when it consumed the event. */
    public interface TabTouchHandler {
        boolean handleTouchEvent(MotionEvent event);
    }

    /** Told when the page on screen changes. */
    public interface OnPageChangeListener {
        void onPageChanged(int index, int oldIndex);
    }

    /**
     * Runs animated snaps; computeScroll reads its position each frame.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Obtained on the first onTouchEvent and recycled on up or cancel, so it exists only during a
     * gesture.
     */
    private VelocityTracker mVelocity;
    private TabTouchHandler mTouchHandler;
    private OnPageChangeListener mListener;
    private boolean mScrollWhenChildStops = true;
    /**
     * Fling decisions step from this index, not from the scroll offset.
     */
    private int mCurrent;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    /**
     * Whether the handler accepted the down event; the pager stays out while it keeps consuming
     * moves.
     */
    private boolean mChildHandling;

    public TabPager(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTabTouchHandler(TabTouchHandler handler) {
        mTouchHandler = handler;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void enableScrollWhenChildStopSelfScroll() {
        mScrollWhenChildStops = true;
    }

    public void disableScrollWhenChildStopSelfScroll() {
        mScrollWhenChildStops = false;
    }

    public int getCurrentPage() {
        return mCurrent;
    }

    public void addPage(View page) {
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows page {@code index}, sliding when {@code animate}. */
    public void snapToPage(int index, boolean animate) {
        // Clamped to a real page: with 3 pages, 5 becomes 2 and -1 becomes 0; with no pages,
        // max(0, -1) gives 0.
        int target = Math.max(0, Math.min(getChildCount() - 1, index));
        int old = mCurrent;
        mCurrent = target;
        // For example, width 400, scroll 120 and target 1 give dx 280.
        int dx = target * getWidth() - getScrollX();
        // Before layout the width is 0, so it jumps instead; onLayout later aligns the offset to
        // mCurrent.
        if (animate && getWidth() > 0) {
            mScroller.startScroll(getScrollX(), 0, dx, 0, 250);
            postInvalidateOnAnimation();
        } else {
            mScroller.forceFinished(true);
            scrollTo(target * getWidth(), 0);
        }
        // The listener fires when the slide starts, not when it ends.
        if (old != target && mListener != null) {
            mListener.onPageChanged(target, old);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int childW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        // The height is exact unless the parent left it unspecified.
        int childH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childW, childH);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i*w to (i+1)*w; with w 400, page 2 covers 800 to 1200.
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        if (changed) {
            // After a size change, the offset is re-aligned to the current page at the new width.
            scrollTo(mCurrent * w, 0);
        }
    }

    @Override
    public void computeScroll() {
        // While the animation runs this returns true, and posting another frame keeps it going
        // until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                mDragging = false;
                // The handler sees the down event first, and its answer decides whether it gets
                // the later moves.
                mChildHandling = mTouchHandler != null && mTouchHandler.handleTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // While the handler still consumes moves, the pager does not intercept; once it
                // returns false, the slop test below runs.
                if (mChildHandling && mTouchHandler.handleTouchEvent(ev)) {
                    if (!mScrollWhenChildStops) {
                        return false;
                    }
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // With slop 8, a move of dx 20 and dy 5 intercepts, while dx 20 and dy 30 does
                // not.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && (!mChildHandling || mScrollWhenChildStops)) {
                    mDragging = true;
                    // Restarting from here keeps the first drag step from jumping by the whole
                    // slop distance.
                    mLastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left, which scrolls toward later pages.
                float delta = mLastX - ev.getX();
                mLastX = ev.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // The clamp keeps the offset between the first page and the last page.
                scrollTo(Math.max(0, Math.min(max, Math.round(getScrollX() + delta))), 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Velocity is measured in pixels per second.
                mVelocity.computeCurrentVelocity(1000);
                float v = mVelocity.getXVelocity();
                mVelocity.recycle();
                mVelocity = null;
                int w = Math.max(1, getWidth());
                // Nearest page by offset: scroll 500 at width 400 gives 1.25, which rounds to 1.
                int target = Math.round((float) getScrollX() / w);
                // A fling faster than 1000 px/s overrides rounding; a leftward fling, which has
                // negative velocity, goes to the next page, and snapToPage clamps any index out of
                // range.
                if (v < -1000f) {
                    target = mCurrent + 1;
                } else if (v > 1000f) {
                    target = mCurrent - 1;
                }
                snapToPage(target, true);
                mDragging = false;
                return true;
            }
            default:
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
        }
    }
}
