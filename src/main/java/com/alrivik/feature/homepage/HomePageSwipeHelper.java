/*
 * Turns a stream of touch events into at most one gesture per touch: a pull down, a pull up or a
 * leftward horizontal swipe, each reported to a SwipeListener as start, progress and end.
 * ACTION_DOWN, seen only through onTouchEvent, records the start point, whether it lies in the top
 * area and whether horizontal swipes are allowed, and starts a VelocityTracker. Moves compare the
 * offset from that point with a slop and a direction ratio; once a gesture is chosen it stays
 * until up or cancel. Up or cancel sends the end callback, resets every flag and recycles the
 * tracker.
 */
package com.alrivik.feature.homepage;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import appcontext.AppContextHolder;

import startup.config.AccountSwitchAction;

public class HomePageSwipeHelper {
    /**
     * At most one of these three flags is true between a down and the next up or cancel, because
     * each is set only while all three are false.
     */
    private boolean pullDownActive = false;
    private boolean pullUpActive = false;
    private boolean horizontalSwipeActive = false;
    private float downX;
    private float downY;
    /**
     * True when the touch began above the listener's top threshold. Such touches never start a
     * pull down or a pull up.
     */
    private boolean startedInTopArea = false;
    private SwipeListener listener;
    private float touchSlop;
    /**
     * Set by disableSwipe. It blocks new gestures and every callback until the next down or up
     * clears it.
     */
    private boolean disabled = false;
    private VelocityTracker velocityTracker = null;
    private boolean allowHorizontalSwipe = true;


    public HomePageSwipeHelper() {
        touchSlop = ViewConfiguration.get(AppContextHolder.getAppContext()).getScaledPagingTouchSlop();
        // handleMove uses 10, in event coordinates, as the slop.
        touchSlop = 10;
    }

    /**
     * 处理滑动的相关的逻辑
     */
    private void handleMove(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        float currentX = ev.getX();
        float currentY = ev.getY();
        float deltaY = currentY - downY;
        float deltaX = currentX - downX;
        if (!pullDownActive && !pullUpActive && !horizontalSwipeActive && !disabled) {
            // A pull down needs a downward move past the slop and a vertical offset more than
            // twice the horizontal one. For example, dx 5 with dy 30 qualifies because 30 > 10 and
            // 30 > 2 × 5.
            if (!startedInTopArea && deltaY > touchSlop && Math.abs(deltaY) > Math.abs(deltaX) * 2) {
                if (listener != null) {
                    listener.onPullDownStart();
                }
                pullDownActive = true;
            }
            if (!startedInTopArea && deltaY < -touchSlop && Math.abs(deltaY) > Math.abs(deltaX) * 2) {
                if (listener != null) {
                    listener.onPullUpStart();
                }
                pullUpActive = true;
            }
            // A horizontal swipe needs a leftward move past the slop and a horizontal offset more
            // than three times the vertical one. For example, dx -40 with dy 10 qualifies because
            // 40 > 30; rightward moves never start it.
            if (!pullUpActive && !pullDownActive && -deltaX > touchSlop && allowHorizontalSwipe && Math.abs(deltaX) > Math.abs(deltaY) * 3) {
                if (listener != null) {
                    listener.onHorizontalStart();
                }
                horizontalSwipeActive = true;
            }
        }
        // Progress values are offsets from the down point, not from the previous event, and are
        // also sent on the move that starts the gesture.
        if (listener != null && !disabled) {
            if (pullDownActive) {
                listener.onPullDownProgress(deltaY);
            } else if (pullUpActive) {
                listener.onPullUpProgress(deltaY);
            } else if (horizontalSwipeActive) {
                listener.onHorizontalProgress(deltaX);
            }
        }
    }

    private void handleUp(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        if (listener != null && !disabled) {
            if (!startedInTopArea) {
                if (pullDownActive) {
                    listener.onPullDownEnd();
                } else if (pullUpActive) {
                    listener.onPullUpEnd();
                }
            }
            // Velocity is in pixels per second from computeCurrentVelocity(1000), so a leftward
            // fling gives a negative value. It stays 0 if no tracker exists.
            if (!pullDownActive && !pullUpActive && horizontalSwipeActive) {
                //计算结束速度
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                }
                listener.onHorizontalEnd(velocity);
            }
        }
        pullDownActive = false;
        pullUpActive = false;
        horizontalSwipeActive = false;
        // Clearing disabled here means a disableSwipe call lasts at most until the current touch
        // ends.
        disabled = false;
        // Between touches, horizontal swipes depend only on the account switch state; the search
        // bar width limit applies again at the next down.
        allowHorizontalSwipe = AccountSwitchAction.INSTANCE.getState() != 1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                handleMove(ev);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                disabled = false;
                pullDownActive = false;
                pullUpActive = false;
                horizontalSwipeActive = false;
                downX = ev.getX();
                downY = ev.getY();
                // 200 is the top threshold when no listener is set.
                int topTouchThresh = 200;
                if (listener != null) {
                    topTouchThresh = listener.getTopThreshold();
                }

                startedInTopArea = this.downY < topTouchThresh;
                // Horizontal swipes are allowed only for touches whose x is below the search bar
                // width.
                allowHorizontalSwipe = this.downX < HomePageSearchBarHelper.getSearchBarWidth()
                        && AccountSwitchAction.INSTANCE.getState() != 1;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                handleUp(ev);
                break;
            }
            default:
                break;
        }
        // Returns true while a pull down or horizontal swipe is active; a pull up is tracked and
        // reported but not claimed.
        return pullDownActive || horizontalSwipeActive;
    }

    /**
     * Does not handle ACTION_DOWN, so the start point and tracker come only from onTouchEvent.
     * ACTION_OUTSIDE is treated as a move.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP: {
                handleUp(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE: {
                handleMove(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL : {
                handleUp(ev);
                break;
            }
            default:
                break;
        }
        return pullDownActive || horizontalSwipeActive;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void disableSwipe() {
        this.disabled = true;
    }

    public interface SwipeListener {
        void onPullUpStart();

        void onPullDownStart();

        void onPullDownProgress(float y);

        void onHorizontalStart();

        void onPullUpProgress(float y);

        void onPullUpEnd();

        void onPullDownEnd();

        void onHorizontalProgress(float x);

        void onHorizontalEnd(float velocityX);

        int getTopThreshold();
    }
}
