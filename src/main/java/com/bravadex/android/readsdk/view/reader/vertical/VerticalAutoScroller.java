/*
 * Drives hands-free scrolling of a vertical reader. An endlessly repeating ValueAnimator fires
 * update callbacks, and each one calls smoothScrollBy on the reader view with a per-tick distance
 * derived from content height and durationMs. As a gesture listener it pauses the animator and
 * forwards drag distances while the user scrolls, then rebuilds the animator on finger-up. Taps go
 * to the AutoTurnCallback for next/previous decisions. startAutoScroll only rebuilds an existing
 * animator, so the first run must come from startAnimator or resumeScroll. The enabled, paused and
 * scrolling flags decide which gesture callbacks act.
 */
package com.bravadex.android.readsdk.view.reader.vertical;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;

import g8.AutoTurnCallback;

import util.TaskRunner2;

import gesture.GestureListener;

import app.scroll.AnimatorDurationUtil;

public class VerticalAutoScroller implements GestureListener {

    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * Pixels scrolled per animator update, recomputed in startAnimator from content height and
     * durationMs.
     */
    private float speed = 2.0f;
    private int viewWidth;
    /**
     * Fallback used for tap-region mapping until render params supply a real height.
     */
    private int viewHeight = 1080;
    // 全程自动阅读的时间
    protected long durationMs = 15000;

    // 用户是否开启了自动翻页
    private boolean enabled = false;
    // 动画是否已暂停
    private boolean paused;

    // 是否发送滑动事件
    private boolean scrolling;

    private VerticalReaderContract readerView;

    /**
     * Sums sub-pixel speeds so that a speed below 1 still moves the view by 1 px once the total
     * passes 1.
     */
    private float accumulatedDelta = 0.0f;

    private Reader reader;
    private float scrollDelta;

    public VerticalAutoScroller(final Reader reader,
                                final VerticalReaderContract readerView) {
        this.readerView = readerView;
        this.reader = reader;
        // View size is read once here, so later render-param changes do not update viewWidth or
        // viewHeight.
        if (reader != null && reader.getRenderParams() != null) {
            viewWidth = reader.getRenderParams().getViewWidth();
            viewHeight = reader.getRenderParams().getViewHeight();
            // Only registered when render params exist. release() unregisters it.
            reader.getClickActionGestureHandler().add(0, this);
        }
    }

    public void enableAutoScroll() {
        // Only sets the flag; it starts no animation. While an animator is already running or
        // started the call is ignored.
        boolean autoTurnPageRunning = animator != null && (animator.isRunning() || animator.isStarted());
        if (autoTurnPageRunning) {
            return;
        }
        enabled = true;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    /**
     * Nulling readerView also stops any late update callback from scrolling, because the listener
     * rereads the field on each tick. Clearing enabled turns onScroll and scheduleCheck into
     * no-ops.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
        }
        if (reader != null) {
            reader.getClickActionGestureHandler().remove(this);
        }
        readerView = null;
        enabled = false;
    }

    public void pauseScroll() {
        // Set before taking the lock so that onUp already sees the user pause and will not restart
        // the scroll.
        paused = true;
        // Guards the animator reference against startAnimator swapping it at the same time.
        synchronized (this) {
            if (animator != null) {
                animator.pause();
            }
        }
    }

    @Override
    public boolean interceptOnFling(@NonNull MotionEvent event,
                                    @NonNull MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean interceptOnScroll(@NonNull MotionEvent event,
                                     @NonNull MotionEvent event1, float v, float v1) {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing while no animator exists; otherwise it discards the current animator and starts
     * a fresh one with the current durationMs.
     */
    public void startAutoScroll() {
        if (animator == null) {
            return;
        }
        startAnimator(reader, readerView);

        enabled = true;
        paused = false;
    }

    public void pauseIfEnabled() {
        if (!enabled) {
            return;
        }

        pauseScroll();
    }

    public void scheduleCheck() {
        if (!enabled) {
            return;
        }

        // The follow-up only runs when the animator is missing, stopped or paused.
        final boolean animatorRunning = animator != null && animator.isRunning() && !animator.isPaused();
        if (animatorRunning) {
            return;
        }

        final AutoTurnCallback strategy = clickStrategy;
        if (strategy != null) {
            strategy.onAutoTurn();
        }
        // restartRunnable calls startAutoScroll one second later. That call still does nothing if
        // no animator exists by then.
        TaskRunner2.postDelayed(restartRunnable, 1000);
    }

    public void setDuration(long duration) {
        this.durationMs = duration;
    }

    @Override
    public boolean notifyDown(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public void notifyEnd(@NonNull MotionEvent event) {

    }

    private AutoTurnCallback clickStrategy;

    public void setClickStrategy(AutoTurnCallback clickStrategy) {
        this.clickStrategy = clickStrategy;
    }

    @Override
    public void onCancel(@NonNull MotionEvent event) {

    }

    @Override
    public boolean onDown(@NonNull MotionEvent event) {
        // Resets the drag flag so onUp restarts only after a real scroll gesture, not after a tap.
        scrolling = false;
        return false;
    }

    @Override
    public boolean onFling(@NonNull MotionEvent event,
                           @NonNull MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onLongPress(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onPointersDown(@NonNull final MotionEvent event) {
        return false;
    }

    @Override
    public boolean onPointersUp(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(@NonNull MotionEvent event, @NonNull MotionEvent event1, float v, float v1) {
        if (!enabled) {
            return false;
        }
        // Pauses the automatic motion so it does not fight the finger. The gesture's v1 distance
        // then goes in the first smoothScrollBy argument, the same slot the animator uses.
        // Returning true consumes the gesture.
        synchronized (this) {
            if (animator != null) {
                animator.pause();
            }
        }
        scrolling = true;
        if (readerView != null) {
            readerView.smoothScrollBy((int) v1, 0);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent event) {
        final AutoTurnCallback clickStrategy = this.clickStrategy;
        if (clickStrategy == null || readerView == null) {
            return false;
        }

        // Action 1 turns forward and 2 turns back. Actions 3 and 4 are consumed with no view call,
        // and any other value leaves the tap unhandled.
        final int action = clickStrategy.getTapAction((int) event.getX(), (int) event.getY(), viewWidth, viewHeight);
        switch (action) {
            case 1:
                readerView.onNextTap(event);
                return true;
            case 2:
                readerView.onPrevTap(event);
                return true;
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }


    @Override
    public boolean onUp(@NonNull MotionEvent event) {
        // Restarts automatic scrolling after a drag only if the user has not paused it.
        if (enabled && scrolling && !paused) {
            startAutoScroll();
            return true;
        }
        return false;
    }

    public void resumeScroll() {
        paused = false;
        startAnimator(reader, readerView);
    }

    public void startAnimator(final Reader reader, final VerticalReaderContract readerView) {
        if (reader == null) {
            return;
        }
        // Cancels and drops the previous animator under the lock. The shared update listener is
        // removed first so the old animator cannot keep scrolling.
        synchronized (this) {
            if (animator != null) {
                animator.removeUpdateListener(updateListener);
                animator.cancel();
                animator = null;
            }
        }

        final int contentHeight = this.reader.getRenderParams().getContentHeight();
        // A zero duration would make speed infinite, so it falls back to the 15000 ms default.
        if (durationMs == 0) {
            durationMs = 15000L;
        }
        // 根据总时长计算每次更新的滚动距离
        speed = contentHeight * 16f / durationMs;
        // The infinite, linear, restarting animation serves as a steady tick source. Scroll
        // distance comes from speed, not from the animated value.
        animator = ValueAnimator.ofInt(100);
        AnimatorDurationUtil.restoreDurationScale(animator);
        animator.setDuration(1600);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // One listener instance is created lazily and reused on every new animator. This is what
        // lets the removeUpdateListener call above detach it.
        if (updateListener == null) {
            updateListener = new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final int value = (int) animation.getAnimatedValue();
                    scrollDelta = speed;
                    if (scrollDelta < 1.0) {
                        accumulatedDelta += speed;
                        if (accumulatedDelta > 1.0) {
                            scrollDelta = 1.0f;
                            accumulatedDelta = 0.0f;
                        }
                    }
                    final VerticalReaderContract view = VerticalAutoScroller.this.readerView;
                    if (view != null) {
                        view.smoothScrollBy((int) scrollDelta, 0);
                    }
                }
            };
        }
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    /**
     * A single instance is kept so the same Runnable is posted for each delayed restart.
     */
    private final Runnable restartRunnable = this::startAutoScroll;
}
