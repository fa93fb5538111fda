/*
 * A horizontal row of tabs that the user can drag sideways inside a FrameLayout. The row is moved
 * by its translationX, and every change goes through setContentTranslateX, which clamps it so the
 * row never leaves the view's bounds. onInterceptTouchEvent lets children receive touches until
 * the horizontal movement passes the touch slop, then takes over. onTouchEvent moves the row while
 * the finger is down. On release it picks a snap target from tabOffsets with findScrollToIndex and
 * animates to it. touchDownX, lastTouchX and dragging are shared by both touch methods and reset
 * on up or cancel, and scrollLocked makes onTouchEvent consume events without moving anything.
 */
package com.alrivik.feature.study.home.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.TabDataModel;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import anim.CloseAnimationEnd;

/**
 * 支持手势滚动的水平 tab 栏
 *
 * @param <UIData> tab 绑定的数据
 */
public class HomeScrollTabView<UIData extends TabDataModel.BackupDeviceStore> extends FrameLayout {

    /**
     * 构造 tab 标签
     *
     * @param <UIData> 绑定到具体 View 的数据
     */
    public interface ViewCreator<UIData> {

    }

    /**
     * tab 变化时的通知
     */
    public interface TabChangeListener {
        void onTabChange(CameraTabConfig.TabItem tabItem, int position, boolean fromUser);
    }

    /**
     * 宽度不受父布局限制的 LinearLayout
     */
    public static class LogTouchLinearLayout extends LinearLayout {
        public LogTouchLinearLayout(Context context) {
            super(context);
        }


        /**
         * Because the row is measured at its full content width, it can be wider than this view;
         * setContentTranslateX relies on that width to find how far left the row may go.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 宽度按 UNSPECIFIED 测量，子 View 不会被压缩
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Holds the tab views. Its translationX is the scroll position, which stays between min(0,
     * getWidth() - row width) and 0.
     */
    private LinearLayout tabContainer;
    private boolean dragging = false;
    /**
     * Target translationX per tab index, compared against the current translation in
     * findScrollToIndex. It is emptied on every measure, and onTouchEvent only animates to an
     * index that is inside this list.
     */
    private List<Integer> tabOffsets = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * 为 true 时不处理滚动手势
     */
    private boolean scrollLocked;
    /**
     * -1 means no gesture is in progress. The drag check in onInterceptTouchEvent refuses to start
     * a drag while it holds that value.
     */
    private float touchDownX;
    /**
     * 0 is read as "no previous point", so the first move after a reset applies no offset instead
     * of jumping.
     */
    private float lastTouchX;
    private ValueAnimator translateAnimator;
    private final int touchSlop;

    public HomeScrollTabView(Context context) {
        super(context);
        tabContainer = new LogTouchLinearLayout(getContext());
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tabContainer, layoutParams);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Milliseconds of animation per pixel of travel: 200 ms for 375 dp. At 3x density (1125 px)
     * this is about 0.178 ms/px, so a 300 px snap gives 53 ms and is raised to the 60 ms floor.
     */
    private final float durationScale = 200.f / DimenUtils.dpToPx(375.0F);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Positions computed for an older layout would point to wrong places, so they are dropped
        // on every measure.
        tabOffsets.clear();
    }

    public void setTabChangeListener(TabChangeListener changeListener) {

    }

    public void setViewCreator(ViewCreator<UIData> viewCreator) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int scrollToIndex = selectedIndex;
        if (scrollToIndex < 0) {
            return;
        }
        selectedIndex = scrollToIndex;
    }

    /**
     * Clamps before applying. For example, with this view 360 px wide and the row 900 px wide, min
     * is -540, so -600 becomes -540 and +20 becomes 0; a row narrower than the view stays at 0.
     */
    private void setContentTranslateX(float translateX) {
        float max = 0;
        float min = Math.min(0, getWidth() - tabContainer.getWidth());
        translateX = Math.max(min, Math.min(max, translateX));
        tabContainer.setTranslationX(translateX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag has started, every later event is intercepted so that children stop getting
        // it and onTouchEvent handles it.
        if (dragging) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                CloseAnimationEnd.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the latest x during interception so that the first move seen by
                // onTouchEvent is measured from here.
                lastTouchX = event.getX();
                // For example, with a slop of 24 px, a down at x=100 and a move to x=130 is 30 px
                // away, which starts the drag.
                if (touchDownX != -1 && Math.abs(event.getX() - touchDownX) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDownX = -1;
                dragging = false;
                break;
            default:
                break;
        }
        // Not intercepting yet, so tab children still receive taps.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, every event is consumed and the row does not move; only the gesture state
        // is reset when the gesture ends.
        if (scrollLocked) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                touchDownX = -1;
                lastTouchX = 0;
            }
            return true;
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float moveOffset = 0;
                // A touch at exactly x=0 is also treated as unset and moves nothing.
                if (lastTouchX > 0) {
                    moveOffset = event.getX() - lastTouchX;
                }
                lastTouchX = event.getX();
                setContentTranslateX(tabContainer.getTranslationX() + moveOffset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // True when the finger ended to the right of where it went down; this selects the
                // search direction in findScrollToIndex.
                final boolean swipped = event.getX() - touchDownX > 0;
                final int toIndex = findScrollToIndex(swipped);
                // -1 (no match) or an index past the list skips the animation, so the row stays
                // where the drag left it.
                if (toIndex != -1 && toIndex < tabOffsets.size()) {
                    // 动画滚动到目标位置
                    int targetOffset = tabOffsets.get(toIndex);
                    // A running snap is cancelled first so that two animators never drive
                    // translationX at once.
                    if (translateAnimator != null) {
                        translateAnimator.cancel();
                    }
                    final float currentTranslate = tabContainer.getTranslationX();
                    if (currentTranslate != targetOffset) {
                        translateAnimator = ValueAnimator.ofFloat(currentTranslate, targetOffset);
                        // Ease-in-out curve.
                        translateAnimator.setInterpolator(new animation.CubicBezierInterpolator(0.43f, 0f, 0.58f, 1.0f));
                        int duration = (int) Math.max(Math.abs(targetOffset - currentTranslate) * durationScale, 60);
                        translateAnimator.setDuration(duration);
                        translateAnimator.addUpdateListener(
                                v -> setContentTranslateX((float) v.getAnimatedValue()));
                        translateAnimator.addListener(new TranslateAnimListener());
                        translateAnimator.start();
                    }
                }

                // Resets the shared gesture state so the next down starts fresh, including the -1
                // and 0 "unset" markers.
                dragging = false;
                touchDownX = -1;
                lastTouchX = 0;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private class TranslateAnimListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }
    }

    /**
     * Picks the offset nearest the current translation next to a boundary, or returns -1 if
     * nothing qualifies, for example when the list is empty. With offsets [0,-200,-400] and
     * swipped true at -250, it finds index 1 (-200 ≥ -250), compares distance 50 to index 2's 150,
     * and returns 1. With swipped false at -350, it finds index 2 (-400 ≤ -350), compares distance
     * 50 to index 1's 150, and returns 2.
     */
    private int findScrollToIndex(boolean swipped) {
        int toIndex = -1;
        float translate = tabContainer.getTranslationX();
        final List<Integer> offsets = tabOffsets;
        float span = 0;
        float currSpan = 0;
        if (swipped) {
            for (int i = offsets.size() - 1; i >= 0; i--) {
                float o = offsets.get(i);
                if (o >= translate) {
                    toIndex = i + 1;
                    // Going past the last entry is not possible, so the matching entry itself is
                    // used.
                    if (toIndex >= offsets.size()) {
                        toIndex = i;
                        break;
                    }
                    span = Math.abs(o - translate);
                    currSpan = Math.abs(offsets.get(toIndex) - translate);
                    if (span < currSpan) {
                        toIndex = i;
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < offsets.size(); i++) {
                float o = offsets.get(i);
                if (o > translate) {
                    continue;
                }
                toIndex = i - 1;
                // With no previous entry, the first matching entry is used.
                if (toIndex < 0) {
                    toIndex = i;
                    break;
                }
                span = Math.abs(o - translate);
                currSpan = Math.abs(offsets.get(toIndex) - translate);
                if (span < currSpan) {
                    toIndex = i;
                    break;
                }
                break;
            }
        }
        return toIndex;
    }

    public static int getTabBarHeight(Context context) {
        // A fixed 54 dp; the context argument is not read.
        return DimenUtils.dpToPx(54.0F);
    }

    /**
     * Package-level setter for the scrollLocked field that onTouchEvent reads.
     */
    static void setScrollLocked(HomeScrollTabView scrollTabBar, boolean b) {
        scrollTabBar.scrollLocked = b;
    }

    public static int getMinTabWidth(Context context) {
        return DimenUtils.dpToPx(40);
    }
}
