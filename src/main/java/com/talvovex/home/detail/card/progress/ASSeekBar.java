/*
 * A seek bar that holds back its change events until a touch is known to be a drag, can hand a
 * touch to another view, and moves the thumb relative to where it was instead of jumping to the
 * finger. In init, the base class's single listener slot is taken by one listener that forwards to
 * a set of listeners, filtered by the dragging and tracking flags. A down sets dragging, which
 * here marks a touch not yet confirmed as a drag. Moving past the touch slop, or holding longer
 * than 200 ms, clears it and releases the start notification. A short still tap is instead turned
 * into a click on a pass-through view. When cornerRadius is positive, drawing is clipped to a
 * centred rounded strip.
 */
package com.talvovex.home.detail.card.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alrivik.feature.solvirex.vp.ViewPagerScrollChecker;
import com.alrivik.ui.base.environment.windowmanager.WindowSwipeHelper;

import java.util.HashSet;
import java.util.Set;

import util.DimenUtil;

public class ASSeekBar extends androidx.appcompat.widget.AppCompatSeekBar implements WindowSwipeHelper.SwipeCallback, ViewPagerScrollChecker {

    public interface TouchPassTarget {

        boolean canReceiveTouch();

        boolean onTouchEvent(MotionEvent event);

    }

    private boolean dragging;
    private float downX;
    private float downY;
    private long downTime;

    private TouchPassTarget activeTouchTarget;

    private float touchSlop;
    /**
     * Being a HashSet, adding the same listener twice has no effect, and the order in which
     * listeners are called is not defined.
     */
    private Set<OnSeekBarChangeListener> listeners = new HashSet<>();
    private Path clipPath;
    private RectF clipRect;
    private float cornerRadius;
    private TouchPassTarget touchPassTarget;
    private View[] clickPassViews;
    private View touchedView;

    private int progressHeight;

    private float thumbOffset;

    public ASSeekBar(Context context) {
        super(context);
        init();
    }

    public ASSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ASSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCornerRadius(float corner) {
        this.cornerRadius = corner;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        addOnSeekBarChangeListener(l);
    }

    public void setTouchPassView(TouchPassTarget view) {
        touchPassTarget = view;
    }

    public void setClickTouchPassView(View... view) {
        clickPassViews = view;
    }

    private void init() {
        clipPath = new Path();
        clipRect = new RectF();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Must go through super, since this class's own setter only adds to the set and would
        // leave the base class with no listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dispatchProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dispatchStartTracking(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dispatchStopTracking(seekBar);
            }
        });
    }

    public void addOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
    }

    public void dispatchProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While a touch is still unconfirmed, progress changes reported by the base class are
        // dropped rather than forwarded.
        if (dragging) {
            return;
        }
        for (OnSeekBarChangeListener listener : listeners) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public void dispatchStartTracking(SeekBar seekBar) {
        notifyStartTracking(seekBar);
    }

    public void dispatchStopTracking(SeekBar seekBar) {
        // Stop is filtered the same way, so a gesture that never became a drag sends no stop.
        if (dragging) {
            return;
        }
        for (OnSeekBarChangeListener listener : listeners) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    /**
     * Cleared on ACTION_DOWN, ACTION_UP and ACTION_CANCEL. It is set after the dragging check, so
     * a held-back start is sent once the touch becomes a drag, and at most one start notification
     * goes out per gesture.
     */
    private boolean tracking;

    private void notifyStartTracking(SeekBar seekBar) {
        if (tracking) {
            return;
        }

        if (dragging) {
            return;
        }
        tracking = true;

        for (OnSeekBarChangeListener listener : listeners) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
        } else {
            // Example: a 100dp-tall view with an 8dp progressHeight clips to the strip from 46dp
            // to 54dp; a progressHeight of 0, or one not below the view height, uses the full
            // height.
            int height = progressHeight > 0 && progressHeight < getHeight() ? progressHeight : getHeight();
            clipRect.left = 0;
            clipRect.right = getWidth();
            clipRect.top = (getHeight() - height) / 2f;
            clipRect.bottom = clipRect.top + height;
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.save();
            // The clip covers everything the base class draws, thumb included.
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downX = event.getX();
                downY = event.getY();
                // 查找按下位置上需要转交点击的视图
                touchedView = findClickPassView(downX, downY);
                // 查找按下位置上需要转交触摸事件的目标
                activeTouchTarget = findTouchPassView(downX, downY);
                // 记录滑动前的偏移量
                thumbOffset = getThumbOffset(downX);
                // Kept for the hold test on later move events.
                downTime = System.currentTimeMillis();
                tracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the system touch slop counts as a drag, so a mostly vertical
                // move also starts tracking.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = false;
                    notifyStartTracking(this);
                    break;
                }
                // 按下超过一定时间后，开始拖动
                long current = System.currentTimeMillis();
                long delta = current - downTime;
                // The hold test runs only on a move event, so a finger that produces no move
                // events stays unconfirmed even after 200 ms.
                if (delta > 200) {
                    dragging = false;
                    notifyStartTracking(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                tracking = false;
                break;
            default:
                break;
        }
        // A touch-pass target found on down takes every later event of the gesture, and the base
        // class sees none of them, so the bar neither moves nor reports.
        if (activeTouchTarget != null) {
            activeTouchTarget.onTouchEvent(event);
            return true;
        } else if (dragging && event.getAction() == MotionEvent.ACTION_UP) {
            if (touchedView != null) {
                if (touchedView instanceof GestureDetector.OnDoubleTapListener) {
                    ((GestureDetector.OnDoubleTapListener) touchedView).onSingleTapConfirmed(event);
                } else {
                    touchedView.performClick();
                }
            }
            return true;
        }
        // Shifts each event by the offset taken on down, so the thumb moves relative to where it
        // was. Example: width 1000, no padding, max 1000 and progress 250 put the thumb at 250. A
        // down at 400 gives an offset of 150, so the base class sees 250 and the thumb stays put;
        // moving the finger to 500 then gives 350.
        event.setLocation(event.getX() - thumbOffset, event.getY());
        return super.onTouchEvent(event);
    }

    public void resetTouchState() {
        // Only the click-pass views are cleared; the touch-pass target stays set.
        clickPassViews = null;
        touchedView = null;
    }

    @Override
    public boolean canViewScrollInViewPager(int x, int y) {
        return true;
    }

    @Override
    public boolean determineViewScrollInViewPager(int x, int y) {
        return x == 0;
    }

    /**
     * Returns the first view, in array order, that is visible, not fully transparent and whose
     * global visible area contains the touch point; null entries are skipped.
     */
    private View findClickPassView(float x, float y) {
        if (clickPassViews != null) {
            for (View view : clickPassViews) {
                if (view != null) {
                    if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
                        continue;
                    }
                    Rect touchArea = new Rect();
                    Rect viewArea = new Rect();

                    getGlobalVisibleRect(touchArea);
                    // Adds the local touch point to this view's global visible origin and makes a
                    // 1x1 rect there, so the intersect below tests whether that point lies inside
                    // the other view; the compound += truncates the float.
                    touchArea.left += x;
                    touchArea.right = touchArea.left + 1;
                    touchArea.top += y;
                    touchArea.bottom = touchArea.top + 1;

                    view.getGlobalVisibleRect(viewArea);
                    boolean intersects = touchArea.intersect(viewArea);

                    if (intersects) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    private float getThumbOffset(float currentX) {
        // 计算滑动前的滑块偏移量
        int max = getMax();
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // With max 0 the thumb is taken to sit at the left padding, which avoids a division by
        // zero.
        float thumbX = getPaddingLeft() + (max > 0 ? available * getProgress() / max : 0);
        return currentX - thumbX;
    }

    private TouchPassTarget findTouchPassView(float x, float y) {
        // A target is considered only if it is a View, reports that it can receive touch, and is
        // visible and not fully transparent; it then gets the same point hit test as the
        // click-pass views.
        if (touchPassTarget instanceof View && touchPassTarget.canReceiveTouch()) {
            View view = (View) touchPassTarget;
            if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
                return null;
            }

            Rect touchArea = new Rect();
            Rect viewArea = new Rect();

            getGlobalVisibleRect(touchArea);
            touchArea.left += x;
            touchArea.right = touchArea.left + 1;
            touchArea.top += y;
            touchArea.bottom = touchArea.top + 1;

            view.getGlobalVisibleRect(viewArea);
            boolean intersects = touchArea.intersect(viewArea);
            if (intersects) {
                return touchPassTarget;
            }
        }
        return null;
    }

    public int getSuggestedThumbSize() {
        // A fixed 8dp, independent of the thumb drawable actually set.
        return DimenUtil.dpToPx(8f);
    }

    @Override
    public boolean interceptSwipe(int x, int y) {
        return x == 0;
    }

}
