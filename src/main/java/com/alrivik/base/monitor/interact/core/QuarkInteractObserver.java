/*
 * Wraps a window's Window.Callback to watch touch and scroll activity without changing how the
 * window handles events: every callback is forwarded to wrappedCallback and its result returned.
 * dispatchTouchEvent records the last touch action and feeds a GestureDetector, whose scroll
 * reports set gestureActive and add finger displacement to the smoother. onScrollChanged, the
 * ViewTreeObserver scroll hook, uses that action and both flags to start scroll tracking and
 * schedule smoother frames. Both flags clear on touch down and 100 ms after the last scroll
 * change.
 */
package com.alrivik.base.monitor.interact.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.FeatureFlags;
import com.alrivik.base.monitor.interact.window.smoother.WindowContentScrollSmoother;

import java.util.List;

import ui.doodle.DoodleWindowManager;
import pipeline.InteractPipeline;
import tracker.FrameTracker;
import tracker.GestureTracker;
import tracker.PageTracker;

public class QuarkInteractObserver implements Window.Callback, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Raw MotionEvent.getAction() of the latest touch, -1 before any, compared against 0
     * (ACTION_DOWN), 1 (ACTION_UP) and 2 (ACTION_MOVE); onScrollChanged reads it as well.
     */
    private volatile int lastAction = -1;
    /**
     * Main-looper handler used only to debounce idleRunnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled in the constructor with the trackers below, in order, and exposed to callers.
     */
    public final InteractPipeline pipeline = new InteractPipeline();
    private final GestureTracker gestureTracker = new GestureTracker();
    private final WindowContentScrollSmoother smoother = new WindowContentScrollSmoother();
    private final FrameTracker frameTracker = new FrameTracker();
    private final PageTracker pageTracker = new PageTracker();
    private Window.Callback wrappedCallback;
    /**
     * True once scroll info has been recreated for the current scroll run, so onScrollChanged
     * recreates it only once per run.
     */
    private boolean scrollChangeActive = false;
    /**
     * Set by the detector's onScroll; it lets onScrollChanged keep scheduling frames after the
     * finger lifts.
     */
    private boolean gestureActive = false;
    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        public boolean onDown(@NonNull MotionEvent e) {
            return false;
        }

        public void onShowPress(@NonNull MotionEvent e) {
        }

        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            return false;
        }

        // Adds the total displacement from the down event e1 to the current event, truncated to
        // int, rather than the incremental distanceX/Y. For example, a down at y=500 with a
        // current y=380 adds (0, -120).
        public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            QuarkInteractObserver.this.gestureActive = true;
            if (e1 != null) {
                QuarkInteractObserver.this.smoother.addScrollDelta((int) (e2.getX() - e1.getX()), (int) (e2.getY() - e1.getY()));
            }
            return false;
        }

        public void onLongPress(@NonNull MotionEvent e) {
        }

        public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });
    private final Runnable idleRunnable;

    /**
     * DoodleWindowManager joins the pipeline only if FeatureFlags.doodleMonitorEnabled is true
     * when this object is constructed; later flag changes have no effect.
     */
    public QuarkInteractObserver() {
        this.pipeline.add(this.gestureTracker);
        this.pipeline.add(this.smoother);
        this.pipeline.add(this.frameTracker);
        this.pipeline.add(this.pageTracker);
        if (FeatureFlags.doodleMonitorEnabled) {
            this.pipeline.add(DoodleWindowManager.getInstance());
        }
        // Clears both scroll flags. It runs directly on touch down and, debounced, 100 ms after
        // scroll changes stop.
        this.idleRunnable = new Runnable() {
            public void run() {
                QuarkInteractObserver.this.scrollChangeActive = false;
                QuarkInteractObserver.this.gestureActive = false;
            }
        };
    }

    /**
     * Must be called before the window delivers any callback here, since every forwarding method
     * dereferences wrappedCallback.
     */
    public void setWrappedCallback(final Window.Callback wrappedCallback) {
        QuarkInteractObserver.this.wrappedCallback = wrappedCallback;
    }

    /**
     * Like the other pure pass-throughs below, this forwards to the wrapped callback and returns
     * its answer unchanged.
     */
    public boolean dispatchGenericMotionEvent(final MotionEvent event) {
        return QuarkInteractObserver.this.wrappedCallback.dispatchGenericMotionEvent(event);
    }

    public boolean dispatchKeyEvent(final KeyEvent event) {
        return QuarkInteractObserver.this.wrappedCallback.dispatchKeyEvent(event);
    }

    public boolean dispatchKeyShortcutEvent(final KeyEvent event) {
        return QuarkInteractObserver.this.wrappedCallback.dispatchKeyShortcutEvent(event);
    }

    public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        return QuarkInteractObserver.this.wrappedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * On ACTION_DOWN the smoother flushes with true, the trackers learn a touch started, and
     * idleRunnable runs at once, so the new gesture starts with both flags cleared. On ACTION_UP
     * the smoother flushes with false. Second-finger pointer events never equal 0 or 1, so they
     * hit neither branch. The event always reaches the wrapped callback.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        QuarkInteractObserver.this.lastAction = event.getAction();
        QuarkInteractObserver.this.gestureDetector.onTouchEvent(event);
        if (QuarkInteractObserver.this.lastAction == 0) {
            QuarkInteractObserver.this.smoother.flushFrame(true);
            QuarkInteractObserver.this.gestureTracker.onTouchDown();
            QuarkInteractObserver.this.frameTracker.onTouchDown();
            QuarkInteractObserver.this.pageTracker.onTouchDown();
            QuarkInteractObserver.this.idleRunnable.run();
        } else if (QuarkInteractObserver.this.lastAction == 1) {
            QuarkInteractObserver.this.smoother.flushFrame(false);
        }
        return QuarkInteractObserver.this.wrappedCallback.dispatchTouchEvent(event);
    }

    public boolean dispatchTrackballEvent(MotionEvent event) {
        return QuarkInteractObserver.this.wrappedCallback.dispatchTrackballEvent(event);
    }

    /**
     * Clears the tag that onScrollTarget sets in the smoother.
     */
    public void resetSmoother() {
        QuarkInteractObserver.this.smoother.clearInnerWindowTag();
    }

    /**
     * The three page methods pass straight to pageTracker.
     */
    public void onPageEnter(String page) {
        QuarkInteractObserver.this.pageTracker.onPageEnter(page);
    }

    public void recordPageEvent(String event, long value, boolean register) {
        QuarkInteractObserver.this.pageTracker.recordPageEvent(event, value, register);
    }

    public void onPageLeave(String page) {
        QuarkInteractObserver.this.pageTracker.onPageLeave(page);
    }

    public void onScrollTarget(String target) {
        QuarkInteractObserver.this.smoother.setInnerWindowTag(target);
    }

    public void onActionModeFinished(final ActionMode mode) {
        QuarkInteractObserver.this.wrappedCallback.onActionModeFinished(mode);
    }

    public void onActionModeStarted(final ActionMode mode) {
        QuarkInteractObserver.this.wrappedCallback.onActionModeStarted(mode);
    }

    public void onAttachedToWindow() {
        QuarkInteractObserver.this.wrappedCallback.onAttachedToWindow();
    }

    public void onContentChanged() {
        QuarkInteractObserver.this.wrappedCallback.onContentChanged();
    }

    public boolean onCreatePanelMenu(final int featureId, final Menu menu) {
        return QuarkInteractObserver.this.wrappedCallback.onCreatePanelMenu(featureId, menu);
    }

    public View onCreatePanelView(final int featureId) {
        return QuarkInteractObserver.this.wrappedCallback.onCreatePanelView(featureId);
    }

    public void onDetachedFromWindow() {
        QuarkInteractObserver.this.wrappedCallback.onDetachedFromWindow();
    }

    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        return QuarkInteractObserver.this.wrappedCallback.onMenuItemSelected(featureId, item);
    }

    public boolean onMenuOpened(final int featureId, final Menu menu) {
        return QuarkInteractObserver.this.wrappedCallback.onMenuOpened(featureId, menu);
    }

    public void onPanelClosed(final int featureId, final Menu menu) {
        QuarkInteractObserver.this.wrappedCallback.onPanelClosed(featureId, menu);
    }

    /**
     * Window.Callback.onPointerCaptureChanged is only available from API 26, so earlier devices
     * skip the call. onProvideKeyboardShortcuts below does the same from API 24.
     */
    public void onPointerCaptureChanged(final boolean hasCapturet) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            QuarkInteractObserver.this.wrappedCallback.onPointerCaptureChanged(hasCapturet);
        }
    }

    public boolean onPreparePanel(final int featureId, final View v2, final Menu menu) {
        return QuarkInteractObserver.this.wrappedCallback.onPreparePanel(featureId, v2, menu);
    }

    public void onProvideKeyboardShortcuts(final List<KeyboardShortcutGroup> data, final Menu menu, final int deviceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            QuarkInteractObserver.this.wrappedCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    /**
     * While the finger moves (action 2), the first scroll change of a run recreates the scroll
     * info. After the finger lifts (action 1), a run still in progress, or one preceded by a
     * detector scroll, goes on: scroll info is recreated if needed and a smoother frame is
     * scheduled on each change, e.g. every frame of a fling. With other actions, such as -1 or
     * ACTION_DOWN, only the timer is reset.
     */
    public void onScrollChanged() {
        if (!QuarkInteractObserver.this.scrollChangeActive && QuarkInteractObserver.this.lastAction == 2) {
            QuarkInteractObserver.this.smoother.recreateScrollInfo();
            QuarkInteractObserver.this.scrollChangeActive = true;
        } else if (QuarkInteractObserver.this.lastAction == 1 && (QuarkInteractObserver.this.scrollChangeActive || QuarkInteractObserver.this.gestureActive)) {
            if (!QuarkInteractObserver.this.scrollChangeActive) {
                QuarkInteractObserver.this.smoother.recreateScrollInfo();
                QuarkInteractObserver.this.scrollChangeActive = true;
            }
            QuarkInteractObserver.this.smoother.scheduleFrame();
        }
        // Each change cancels the pending idleRunnable and posts it again, so the flags clear only
        // after 100 ms without a scroll change.
        QuarkInteractObserver.this.handler.removeCallbacks(QuarkInteractObserver.this.idleRunnable);
        QuarkInteractObserver.this.handler.postDelayed(QuarkInteractObserver.this.idleRunnable, 100);
    }

    public boolean onSearchRequested() {
        return QuarkInteractObserver.this.wrappedCallback.onSearchRequested();
    }

    public void onWindowAttributesChanged(final WindowManager.LayoutParams attrs) {
        QuarkInteractObserver.this.wrappedCallback.onWindowAttributesChanged(attrs);
    }

    public void onWindowFocusChanged(final boolean hasFocus) {
        QuarkInteractObserver.this.wrappedCallback.onWindowFocusChanged(hasFocus);
    }

    public ActionMode onWindowStartingActionMode(final ActionMode.Callback callback) {
        return QuarkInteractObserver.this.wrappedCallback.onWindowStartingActionMode(callback);
    }

    public boolean onSearchRequested(final SearchEvent searchEvent) {
        return QuarkInteractObserver.this.wrappedCallback.onSearchRequested(searchEvent);
    }

    public ActionMode onWindowStartingActionMode(final ActionMode.Callback callback, final int type) {
        return QuarkInteractObserver.this.wrappedCallback.onWindowStartingActionMode(callback, type);
    }
}
