/*
 * Tracks frame timing and input for one activity's window and routes page and scene events to an
 * interaction observer. attach builds the monitor thread, frame metrics listener and observer,
 * wraps the window callback, hooks the decor view and then sets the started flag; the trace,
 * listener and removeFpsView methods do nothing until that flag is set. setWindowManager may run
 * before or after attach, and whichever of the two runs second registers the observer's pipeline
 * with the window manager.
 */
package app.monitor.skate;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import com.alrivik.base.monitor.interact.core.FrameMetricsListener;
import com.alrivik.base.monitor.interact.core.QuarkInteractObserver;
import com.alrivik.base.monitor.interact.core.SkateJankCalculator;
import com.alrivik.base.monitor.interact.debug.DebugFPSView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.concurrent.atomic.AtomicBoolean;

import jank.JankScene;
import monitor.debug.SkateDebugConfig;

public final class SkateMonitor {
    /**
     * Set once at the end of attach and never cleared in this class.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private View rootView;
    private DebugFPSView debugView;
    private WindowManager2 windowManager;
    private Handler handler;
    private FrameMetricsListener interactTracker;
    private QuarkInteractObserver observer;

    public static SkateMonitor getInstance() {
        return SkateMonitor.SingletonHolder.get();
    }

    SkateMonitor() {
    }

    void attach(Activity activity) {
        // The handler and the frame metrics listener share this thread's looper, so frame metrics
        // are delivered off the activity's main thread.
        HandlerThread monitorThread = new HandlerThread("quark-apm-skate");
        monitorThread.start();
        this.handler = new Handler(monitorThread.getLooper());
        this.interactTracker = new FrameMetricsListener(activity, monitorThread.getLooper());
        this.observer = new QuarkInteractObserver();
        if (this.windowManager != null) {
            this.windowManager.addWindowSwitchListener(this.observer.pipeline);
            this.windowManager.addWindowListener(this.observer.pipeline);
        }
        Window window = activity.getWindow();
        // With no window, attach returns before setting started, so the gated methods stay no-ops
        // and a later SkateSampler call may attach again.
        if (window == null) {
            return;
        }
        // wrap the window's callback so input events pass through the observer
        Window.Callback originCallback = window.getCallback();
        // Skipping when the callback is already the observer keeps a second attach from wrapping
        // the observer inside itself.
        if (originCallback != null && originCallback != this.observer) {
            this.observer.setWrappedCallback(originCallback);
            window.setCallback(this.observer);
        }
        this.rootView = window.getDecorView();
        if (this.rootView != null) {
            if (SkateDebugConfig.isDebugEnabled()) {
                attachFpsView();
            }
            ViewTreeObserver observer = this.rootView.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnScrollChangedListener(this.observer);
            }
        }
        // attachFpsView, called earlier in this method, runs before this flag is set and checks
        // rootView instead.
        this.started.compareAndSet(false, true);
        // The frame metrics listener API exists from API 26 only; its callbacks arrive through the
        // monitor thread's handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.interactTracker != null) {
            window.addOnFrameMetricsAvailableListener(this.interactTracker, this.handler);
        }
    }

    public void setWindowManager(WindowManager2 windowManager2) {
        this.windowManager = windowManager2;
        if (windowManager2 != null && this.observer != null) {
            this.windowManager.addWindowSwitchListener(this.observer.pipeline);
            this.windowManager.addWindowListener(this.observer.pipeline);
        }
    }

    public boolean isStarted() {
        return this.started.get();
    }

    /**
     * Drops the view references without removing the FPS view from the hierarchy; afterwards
     * attachFpsView returns at once and removeFpsView finds no view until attach runs again.
     */
    public void releaseViews() {
        this.rootView = null;
        this.debugView = null;
    }

    public void stopObserving() {
        if (!this.started.get()) {
            return;
        }
        // Only resets the observer's smoother; the listeners and frame tracker stay registered.
        this.observer.resetSmoother();
    }

    public void beginTrace(String traceName) {
        if (!this.started.get()) {
            return;
        }
        this.observer.onPageEnter(traceName);
    }

    public void recordTrace(String threadName, long startUptimeMs, boolean isActive) {
        if (!this.started.get()) {
            return;
        }
        this.observer.recordPageEvent(threadName, startUptimeMs, isActive);
    }

    public void addFrameListener(JankScene scene) {
        if (!this.started.get()) {
            return;
        }
        this.interactTracker.trackScene(scene);
    }

    public void endTrace(String traceName) {
        if (!this.started.get()) {
            return;
        }
        this.observer.onPageLeave(traceName);
    }

    public void cancelTrace(String traceName) {
        if (!this.started.get()) {
            return;
        }
        this.observer.onScrollTarget(traceName);
    }

    public void removeFpsView() {
        if (!this.started.get()) {
            return;
        }
        // Returns early unless the FPS view is currently attached; otherwise it detaches the view
        // and stops the frame tracker that attachFpsView started.
        if (debugView == null || debugView.getParent() == null) {
            return;
        }
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(debugView);
        }
        this.debugView = null;
        this.interactTracker.stop();
    }

    public void attachFpsView() {
        if (this.rootView == null) {
            return;
        }
        // An FPS view that already has a parent is kept, so repeated calls do not stack overlays.
        if (this.debugView != null && this.debugView.getParent() != null) {
            return;
        }
        this.debugView = new DebugFPSView(this.rootView.getContext());
        // 180 px wide with wrapped height, 100 px from the top and 60 px from the right.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(180, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 100, 60, 0);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // The view is added only when the decor view is a FrameLayout, but the debug listener and
        // tracker below start either way.
        if (rootView instanceof FrameLayout) {
            ((FrameLayout) rootView).addView(debugView, layoutParams);
        }
        this.interactTracker.setDebugListener(debugView);
        // Each jank callback shows the frame time in milliseconds on the overlay; the null check
        // covers the view being released or removed while callbacks still arrive.
        this.interactTracker.addCallback(new SkateJankCalculator.JankListener() {
            @Override
            public void onJank(long frameMs) {
                if (debugView != null) {
                    debugView.updateFps(String.valueOf(frameMs));
                }
            }
        });
        this.interactTracker.start();
    }

    /**
     * Creates the single instance when this holder class is first initialized; SkateSampler reads
     * it directly as well as through getInstance.
     */
    static final class SingletonHolder {
        private static final SkateMonitor INSTANCE = new SkateMonitor();

        static SkateMonitor get() {
            return INSTANCE;
        }
    }
}
