package com.alrivik.ui.base.environment.windowmanager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import swipe.EdgeSlide;
import swipe.SwipeState;

/**
 * The swipe-to-close gesture of a window. In the default mode a drag that starts at the left edge
 * moves the window to the right; in {@link #MODE_VERTICAL} a downward drag moves it down. Released
 * past a third of the way (or flung), the window slides out and asks its callbacks to close at
 * once; otherwise it slides back. A dim shadow is drawn over what shows behind.
 *
 * <p>{@link #currentState} tells where the gesture is: idle, {@link #edgeSlide} while the finger
 * drags the window, {@link #lockedState} while the window slides out or back. The edge slide can be
 * switched off, and then no swipe starts.
 */
public class WindowSwipeHelper {

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 2;

    /** Decides whether a swipe may start at a point of the window. */
    public interface SwipeListener {
        default boolean onInterceptSwipe(WindowSwipeHelper helper, float x, float y) {
            return true;
        }

        default boolean onInterceptTouch(float x, float y) {
            return true;
        }
    }

    /** Marks a view that handles horizontal drags itself (a seek bar, a pager). */
    public interface SwipeCallback {
        /** Whether the view takes the drag at (x, y) itself, so no window swipe starts there. */
        boolean interceptSwipe(int x, int y);
    }

    /** The height of the part of the window that moves in the vertical mode. */
    public interface ContentHeightProvider {
        int getContentHeight();
    }

    public EdgeSlide edgeSlide = new EdgeSlide();
    public SwipeState lockedState = new SwipeState("locked");
    private final SwipeState mIdleState = new SwipeState("idle");
    public SwipeState currentState = mIdleState;
    public int swipeMode = MODE_HORIZONTAL;

    private AbsWindow mWindow;
    private WindowCallBacks mCallBacks;
    private SwipeListener mSwipeListener;
    private ContentHeightProvider mContentHeightProvider;
    private final Scroller mScroller;
    private final Paint mShadowPaint = new Paint();
    private final int mTouchSlop;
    private final int mEdgeSize;
    private VelocityTracker mVelocity;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;
    private boolean mClosing;
    private int mOffset;
    private int mWidth;
    private int mHeight;

    public WindowSwipeHelper(AbsWindow window) {
        mWindow = window;
        mScroller = new Scroller(window.getContext());
        ViewConfiguration vc = ViewConfiguration.get(window.getContext());
        mTouchSlop = vc.getScaledTouchSlop();
        mEdgeSize = Math.round(24 * window.getResources().getDisplayMetrics().density);
        mShadowPaint.setColor(0xFF000000);
    }

    public void attachWindow(AbsWindow window) {
        mWindow = window;
    }

    public void bindWindow(AbsWindow window) {
        mWindow = window;
    }

    public void setCallBacks(WindowCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setContentHeightProvider(ContentHeightProvider provider) {
        mContentHeightProvider = provider;
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void onViewSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public void onScrolled(int l, int t, int oldl, int oldt) {
        mWindow.invalidate();
    }

    private boolean vertical() {
        return swipeMode == MODE_VERTICAL;
    }

    private int range() {
        if (vertical()) {
            int h = mContentHeightProvider != null ? mContentHeightProvider.getContentHeight() : 0;
            return h > 0 ? h : Math.max(1, mHeight);
        }
        return Math.max(1, mWidth);
    }

    /** Whether the gesture takes the touch stream from the window's children. */
    public boolean interceptTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTracking = mScroller.isFinished() && !mClosing && canStartAt(mDownX, mDownY);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                boolean start = vertical() ? dy > mTouchSlop && dy > Math.abs(dx)
                        : dx > mTouchSlop && dx > Math.abs(dy) * 1.5f;
                if (start) {
                    mDragging = true;
                    currentState = edgeSlide;
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    return true;
                }
                return false;
            default:
                mTracking = false;
                return false;
        }
    }

    private boolean canStartAt(float x, float y) {
        if (edgeSlide != null && !edgeSlide.isEnabled()) {
            return false;
        }
        if (!vertical() && x > mEdgeSize) {
            return false;
        }
        if (mSwipeListener != null && (!mSwipeListener.onInterceptTouch(x, y)
                || !mSwipeListener.onInterceptSwipe(this, x, y))) {
            return false;
        }
        return true;
    }

    /** Moves the window with the finger and settles it on release. */
    public boolean handleTouch(MotionEvent ev) {
        if (!mDragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                return interceptTouch(ev) || mTracking;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && interceptTouch(ev)) {
                return true;
            }
            return mTracking;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float delta = vertical() ? ev.getY() - mDownY : ev.getX() - mDownX;
                setOffset(Math.max(0, Math.min(range(), Math.round(delta))));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mVelocity.computeCurrentVelocity(1000);
                float v = vertical() ? mVelocity.getYVelocity() : mVelocity.getXVelocity();
                mVelocity.recycle();
                mVelocity = null;
                mDragging = false;
                mTracking = false;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (mOffset > range() / 3 || v > 1500f);
                settle(close);
                return true;
            }
            default:
                return true;
        }
    }

    private void settle(boolean close) {
        mClosing = close;
        currentState = lockedState;
        int target = close ? range() : 0;
        if (vertical()) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 250);
        } else {
            mScroller.startScroll(mOffset, 0, target - mOffset, 0, 250);
        }
        mWindow.postInvalidateOnAnimation();
    }

    /** Advances the settle animation; called from the window's computeScroll. */
    public void updateScroll() {
        if (!mScroller.computeScrollOffset()) {
            if (currentState == lockedState) {
                currentState = mIdleState;
            }
            if (mClosing && mOffset >= range()) {
                mClosing = false;
                if (mCallBacks != null) {
                    mCallBacks.onWindowExitEvent(true);
                }
            }
            return;
        }
        setOffset(vertical() ? mScroller.getCurrY() : mScroller.getCurrX());
        mWindow.postInvalidateOnAnimation();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (vertical()) {
            mWindow.getLayerContainer().setTranslationY(offset);
        } else {
            mWindow.getLayerContainer().setTranslationX(offset);
        }
        mWindow.invalidate();
    }

    /** Draws the shadow over the uncovered area while the window is moved. */
    public void drawSwipe(Canvas canvas, Rect windowRect) {
        if (mOffset <= 0) {
            return;
        }
        drawBackground(canvas, windowRect);
    }

    protected void drawBackground(Canvas canvas, Rect rect) {
        float progress = Math.min(1f, (float) mOffset / range());
        mShadowPaint.setAlpha(Math.round(0x66 * (1f - progress)));
        if (vertical()) {
            canvas.drawRect(rect.left, rect.top, rect.right, rect.top + mOffset, mShadowPaint);
        } else {
            canvas.drawRect(rect.left, rect.top, rect.left + mOffset, rect.bottom, mShadowPaint);
        }
    }
}
