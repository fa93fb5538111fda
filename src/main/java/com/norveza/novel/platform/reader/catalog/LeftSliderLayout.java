/*
 * A horizontal drawer: the first child is the sliding content, an optional second child sits to
 * its right, and the panel moves by scrolling this view, with scrollX 0 fully open and scrollX
 * openOffset fully closed. open(), close() and smoothScrollBy() start Scroller animations that
 * computeScroll advances, moving state 1 to 2 or 3 to 4 and reporting changes to the listener.
 * onInterceptTouchEvent claims horizontal drags; onTouchEvent follows the finger and on release
 * settles by velocity and position. onMeasure sets contentView and openOffset, which layout and
 * touch handling rely on.
 */
package com.norveza.novel.platform.reader.catalog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.norveza.novel.platform.reader.BookStatParams;

import app.skin2.SkinUtils;

public class LeftSliderLayout extends ViewGroup {

    /** 目标状态：1为打开，2为关闭 */
    private int targetState = 2;

    /**
     * Touch-down point; during a drag downX moves with each handled step so the next MOVE yields
     * only the new delta.
     */
    private float downX, downY;

    /**
     * scrollX of the fully closed position, set in onMeasure from the screen size; it stays 0
     * until a measure pass runs with an activity found.
     */
    private int openOffset;

    /**
     * Horizontal travel a MOVE must exceed before onInterceptTouchEvent takes the gesture.
     */
    private int touchSlop;

    /** 识别为Fling的最小移动速率 */
    private int minFlingVelocity;
    /** 触摸状态 */
    private int touchState = 0;
    /** 0为初始，1为正在打开，2为已打开，3为正在关闭，4为已关闭 */
    private int state = 0;

    /** 模块的第一个View，即核心内容 */
    private View contentView = null;

    /**
     * Obtained on the first touch inside the content and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;

    private OnLeftSliderLayoutListener listener = null;

    /** 屏幕大小 */
    private int[] screenSize;

    /**
     * Width given to the second child when it asks for MATCH_PARENT; 10 dp, so at density 3 it is
     * (int) 30.5 = 30 px.
     */
    private int defaultChildWidth;

    /** 内部使用的{@link Scroller} */
    public Scroller scroller;

    private Context context;
    /**
     * Found at construction; when null, onMeasure keeps the previous openOffset.
     */
    private Activity activity;

    public LeftSliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSliderLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        final float density = getResources().getDisplayMetrics().density;
        //获取屏幕大小
        screenSize = BookStatParams.getScreenSize(context);
        // Base velocity
        minFlingVelocity = (int) (150 * density + 0.5F);
        defaultChildWidth = (int)(10 * density + 0.5F);
        this.context = context;
        activity = SkinUtils.getActivity(this);
    }

    /**
     * The fully open scrollX, used as the lower bound while dragging.
     */
    private int getMaxScrollX() {
        return 0;
    }

    /**
     * Every call reaches the listener, even when the state value does not change.
     */
    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void close() {
        targetState = 2;
        // Distance from here to the closed position; at scrollX 0 with openOffset 1080 the panel
        // scrolls by +1080 over 800 ms.
        final int delta = openOffset - getScrollX();
        if (delta != 0) {
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(800));
            invalidate();
        }
        // State becomes 3 even when no animation starts because the panel already sits at
        // openOffset.
        setState(3);
    }

    public void open() {
        targetState = 1;
        // Scrolling by -scrollX reaches 0, the open position.
        int closeBy = getScrollX() * -1;
        if (closeBy != 0) {
            scroller.startScroll(getScrollX(), 0, closeBy, 0, Math.abs(800));
            invalidate();
        }
        setState(1);
    }

    /**
     * Duration equals the distance in ms, so dx 540 takes 540 ms. Only a positive dx, toward
     * openOffset, counts as closing; a negative one leaves targetState and state unchanged.
     */
    void smoothScrollBy(int dx) {
        if (dx == 0) {
            return;
        }
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        if (dx > 0) {
            targetState = 2;
            setState(3);
        }

        invalidate();
    }

    @Override
    public void computeScroll() {
        final Scroller scroller = this.scroller;
        // Advances the animation one frame. It only promotes states already in progress: 1 becomes
        // 2 at scrollX 0, and 3 becomes 4 at scrollX equal to openOffset.
        if (scroller.computeScrollOffset()) {
            final boolean ss = scroller.getCurrX() == 0;
            final boolean es = scroller.getCurrX() == openOffset;

            if (ss) {
                if (state == 1) {
                    setState(2);
                }
            } else if (es) {
                if (state == 3) {
                    setState(4);
                }
            }
            // Applies the frame, and postInvalidate schedules the next computeScroll until the
            // Scroller finishes.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 返回动画是否已经结束
     *
     * @return 动画是否已经结束
     */
    public boolean getLeftSliderState() {
        return scroller.isFinished();
    }

    /**
     * 返回左侧栏Scroller是否正在动画
     *
     * @return boolean动画
     */
    public boolean isAnimating() {
        Scroller s = this.scroller;
        return s != null && !s.isFinished();
    }

    /**
     * Reflects the requested target, not the position: true from the moment open() is called, even
     * mid-animation.
     */
    public boolean isOpen() {
        return targetState == 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Once a gesture is claimed, later MOVE events are taken without re-checking.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != 0)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int deltaX = (int) Math.abs(downX - x);
                // Claims the drag when it passes touchSlop and is more horizontal than vertical;
                // with slop 24, dx 30 and dy 20 the ratio is 0.67, so touchState becomes 2.
                // Passing the slop also keeps the divisor above zero.
                if (deltaX > touchSlop && Math.abs(downY - y) / Math.abs(downX - x) < 1) {
                    touchState = 2;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // A touch during an animation sets touchState 1, which intercepts the gesture but
                // makes onTouchEvent ignore it.
                touchState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
        }

        return touchState != 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content is laid out at the origin at its measured size, using the contentView set by
        // onMeasure.
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        if (null != contentView) {
            contentView.layout(0, 0, contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }

        if (childCount > 1) {
            View view2 = getChildAt(1);
            // The second child goes right of the content; MATCH_PARENT maps to defaultChildWidth,
            // WRAP_CONTENT to its measured width, and a fixed width is used as is.
            int width = view2.getLayoutParams().width;
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = defaultChildWidth;
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = view2.getMeasuredWidth();
            }
            view2.layout(contentView.getMeasuredWidth(), 0, contentView.getMeasuredWidth() + width,
                    view2.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both dimensions must be EXACTLY, otherwise measuring throws.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "LeftSliderLayout only canmCurScreen run at EXACTLY mode!");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "LeftSliderLayout only can run at EXACTLY mode!");
        }

        int wrapViewNum = getChildCount();
        // Only the first two children are kept; later ones are removed here.
        for (int i = wrapViewNum - 1; i >= 2; --i) {
            removeViewAt(i);
        }
        final int childCount = getChildCount();
        if (childCount > 0) {
            contentView = getChildAt(0);
            // Exceptions from measuring the children are swallowed.
            try {
                if (childCount > 1) {
                    getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
                }
                contentView.measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {

            }
        }
        //重新获取屏幕大小
        screenSize = BookStatParams.getScreenSize(context);

        if (activity != null) {
            boolean isPortrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Portrait uses the first screen size entry, otherwise the larger entry, so with
            // {1080, 2340} openOffset is 1080 in portrait and 2340 otherwise.
            openOffset = isPortrait ? screenSize[0] : (screenSize[1] > screenSize[0] ? screenSize[1] : screenSize[0]);
        }
        // While the target is closed each measure snaps to openOffset, keeping the panel hidden
        // when sizes change; otherwise the position follows the Scroller.
        if (targetState == 2) {
            scrollTo(openOffset, 0);
        } else {
            scrollTo(scroller.getCurrX(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int currScrollX = getScrollX();
        // Gestures that began during an animation (touchState 1) are not handled.
        if (null == contentView || touchState == 1) {
            return false;
        }

        Rect targetRect = new Rect();
        contentView.getHitRect(targetRect);

        // The touch is mapped into content coordinates by adding scrollX. A touch outside the
        // content scrolls the panel back to scrollX 0 unless it sits at openOffset, and the event
        // is not consumed.
        if (!targetRect.contains(
                ((int) event.getX()) + currScrollX, (int) event.getY())) {
            if (currScrollX != openOffset) {
                smoothScrollBy(-currScrollX);
            }
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Scroll to follow the motion event
                int deltaX = (int) (downX - x);
                // Moving the finger left gives a positive deltaX, toward the closed side. A step
                // that would pass below getMaxScrollX is cut to reach it exactly: at scrollX 0 a
                // 20 px move right gives deltaX 0 and downX stays, so the finger must travel back
                // before the panel moves. In the other branches downX ends equal to x.
                final int bound = currScrollX + deltaX;
                if (bound < getMaxScrollX()) {
                    deltaX = getMaxScrollX() - currScrollX;
                    downX -= deltaX;
                } else if (bound > getMaxScrollX()) {
                    downX -= deltaX;
                } else {
                    downX = x;
                }
                if (deltaX != 0) {
                    scrollBy(deltaX, 0);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = this.velocityTracker;
                // The units argument is openOffset, so velocities compared with minFlingVelocity
                // are in pixels per openOffset ms.
                velocityTracker.computeCurrentVelocity(openOffset);

                // A panel past the open position returns to 0.
                if (currScrollX < 0) {
                    smoothScrollBy(0 - currScrollX);
                } else if (currScrollX > 0) {
                    final int initialVelocity = (int) velocityTracker
                            .getXVelocity();
                    // A positive velocity (finger moving right) above the threshold opens; a
                    // negative one beyond it closes to openOffset.
                    if (initialVelocity > minFlingVelocity) {
                        smoothScrollBy(0 - currScrollX);
                    } else if (initialVelocity < -minFlingVelocity) {
                        smoothScrollBy((0 - currScrollX) + openOffset);
                    } else {
                        // Without a fling, the scroll position is compared with the same
                        // threshold: at density 3 it is 450, so scrollX 500 closes and scrollX 300
                        // opens.
                        if (currScrollX >= minFlingVelocity) {
                            smoothScrollBy((0 - currScrollX) + openOffset);
                        } else {
                            smoothScrollBy(0 - currScrollX);
                        }
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                // Ends the gesture so the next one must be claimed again.
                touchState = 0;
                break;
        }

        return true;
    }

    public void setOnLeftSliderLayoutListener(OnLeftSliderLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the state values 1 to 4 listed on the state field.
     */
    public interface OnLeftSliderLayoutListener {
        public void onStateChanged(int state);
    }

}
