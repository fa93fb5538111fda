/*
 * A ViewPager that, when wrap content is on, takes its height from its tallest child. Its touch
 * handling can be switched off, can claim horizontal drags from its parent, or can defer to a
 * TouchRegionInterceptor. onInterceptTouchEvent feeds each event to the interceptor, and both
 * touch methods return false while it is intercepting. Exceptions from ViewPager's own touch
 * handling are swallowed and reported as not handled.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import touch.intercept.TouchInterceptProvider;
import touch.intercept.TouchRegionInterceptor;

/**
 * 可根据所有page中的最大高度动态设置尺寸
 */
public class WrapContentHeightViewPager extends ViewPager implements TouchInterceptProvider {

    private boolean scrollEnabled = true;
    private boolean wrapContentEnabled = true;
    private boolean horizontalScrollEnabled = true;
    /**
     * When true, dispatchTouchEvent decides for each drag whether the parent may intercept; it is
     * off by default.
     */
    private boolean parentTouchHandling;
    private TouchRegionInterceptor touchInterceptor;
    /**
     * The start point of the current gesture, recorded on ACTION_DOWN and compared against on each
     * move.
     */
    private int touchStartX;
    private int touchStartY;

    /**
     * 开启后按滑动方向决定是否禁止父容器拦截触摸事件
     */
    public void setParentTouchHandling(boolean parentTouchHandling) {
        this.parentTouchHandling = parentTouchHandling;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reports false in both directions when disabled; otherwise ViewPager decides.
        return horizontalScrollEnabled ? super.canScrollHorizontally(direction) : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!parentTouchHandling) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts with the parent blocked, so the parent cannot take it
                    // before the drag direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchStartX = (int)ev.getX();
                    touchStartY = (int)ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int)ev.getX();
                    int y = (int)ev.getY();
                    int dx = touchStartX - x;
                    int dy = touchStartY - y;
                    // Blocks the parent only when horizontal distance exceeds vertical; a tie goes
                    // to the parent. From a start of (100, 100), a move to (70, 90) gives dx 30
                    // and dy 10, so the parent stays blocked.
                    getParent().requestDisallowInterceptTouchEvent(Math.abs(dx) <= Math.abs(dy) ? false : true);
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            if (touchInterceptor != null) {
                // Every event reaches the interceptor first so it can track the whole gesture,
                // including events it then lets through.
                touchInterceptor.handleTouchEvent(ev);
                if (touchInterceptor.isIntercepting()) {
                    return false;
                }
            }
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception ignored) { }
        }
        return false;
    }

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width stays as ViewPager measured it; only the height is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!wrapContentEnabled) {
            return;
        }
        if (getChildCount() > 0) {
            int childCount = getChildCount();
            int height = 0;
            int childHeightLast = -1;
            View childView = null;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    // Each child is measured with the pager's own specs, so the tallest is found
                    // under the same limits the pager received.
                    child.measure(widthMeasureSpec, heightMeasureSpec);
                    int h = child.getMeasuredHeight();
                    // The strict comparison keeps the first child among children of equal height.
                    if (h > childHeightLast) {
                        childHeightLast = h;
                        childView = child;
                    }
                }
            }
            if (childView == null) {
                childView = getChildAt(0);
            }
            if (childView != null) {
                childView.measure(widthMeasureSpec, heightMeasureSpec);
            }

            int width = getMeasuredWidth();
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // EXACTLY keeps the given size. AT_MOST caps the tallest child, so children of 120 and
            // 200 under AT_MOST 150 give 150. UNSPECIFIED takes the tallest child's height as is.
            if (heightMode != MeasureSpec.EXACTLY) {
                height = childView != null
                        ? childView.getMeasuredHeight() : 0;
                if (heightMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, heightSize);
                }
            } else {
                height = heightSize;
            }

            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            // While the interceptor is intercepting, the pager neither drags nor consumes the
            // event.
            if (touchInterceptor != null && touchInterceptor.isIntercepting()) {
                return false;
            }
            try {
                return super.onTouchEvent(ev);
            } catch (Exception ignored) { }
        }
        return false;
    }

    public void setCanScroll(boolean canScroll) {
        // Only disabling is checked. If ViewPager's private mIsBeingDragged field shows a drag
        // under way, the request is dropped and scrolling stays on. If the field cannot be read,
        // the change is applied.
        if (!canScroll) {
            try {
                // 正在拖动时不关闭滑动
                Field scrollerField = ViewPager.class.getDeclaredField("mIsBeingDragged");
                scrollerField.setAccessible(true);
                if ((Boolean) scrollerField.get(this)) {
                    return;
                }
            } catch (Exception e) {

            }
        }
        scrollEnabled = canScroll;
    }

    public void setCanScrollHorizontally(boolean enable) {
        horizontalScrollEnabled = enable;
    }

    @Override
    public void setTouchInterceptImpl(TouchRegionInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * When false, onMeasure keeps ViewPager's own height.
     */
    public void setWrapContentEnabled(boolean wrapContentEnabled) {
        this.wrapContentEnabled = wrapContentEnabled;
    }
}
