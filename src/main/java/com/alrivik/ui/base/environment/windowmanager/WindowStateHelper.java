package com.alrivik.ui.base.environment.windowmanager;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether a window is entering, shown, leaving or gone, and holds back actions (finish,
 * start of another page) until a running transition is over.
 */
public class WindowStateHelper {

    /** Shared helper for the close-delay check of windows that keep no helper of their own. */
    public static final WindowStateHelper INSTANCE = new WindowStateHelper();

    private enum State { NONE, ENTERING, SHOWN, LEAVING, LEFT }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();
    private State mState = State.NONE;
    private boolean mWasShown;

    public void markEntering() {
        mState = State.ENTERING;
    }

    /** The enter animation is over; actions held back now run. */
    public void markEnterAnimationDone() {
        mState = State.SHOWN;
        mWasShown = true;
        flush();
    }

    public void markLeaving() {
        mState = State.LEAVING;
    }

    /** The window is gone; actions held back now run. */
    public void markLeft() {
        mState = State.LEFT;
        flush();
    }

    /** Whether the window enters again after it was shown once. */
    public boolean isReentering() {
        return mState == State.ENTERING && mWasShown;
    }

    public boolean isInTransition() {
        return mState == State.ENTERING || mState == State.LEAVING;
    }

    /** Runs {@code action} now, or once the running transition is over. */
    public void runAfterTransition(Runnable action) {
        if (action == null) {
            return;
        }
        if (isInTransition()) {
            mPending.add(action);
        } else {
            action.run();
        }
    }

    public boolean isDelayEnabled() {
        return true;
    }

    /**
     * Whether closing a window waits a moment: a window still running its push animation is
     * closed only once the animation had time to end (the caller then closes it 500 ms later).
     */
    public boolean shouldDelay(AbsWindow window) {
        if (window == null) {
            return false;
        }
        Animation animation = window.getAnimation();
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    private void flush() {
        if (mPending.isEmpty()) {
            return;
        }
        List<Runnable> actions = new ArrayList<>(mPending);
        mPending.clear();
        mHandler.post(() -> {
            for (Runnable r : actions) {
                r.run();
            }
        });
    }
}
