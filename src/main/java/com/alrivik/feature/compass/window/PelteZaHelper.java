package com.alrivik.feature.compass.window;

import android.util.Log;

import com.uc.compass.export.WebCompass;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Turns the window states of a compass page's host (AbsWindow.STATE_* bytes) into the calls of
 * its compass lifecycle: attach creates, shown / switched in / started / resumed resumes, hidden /
 * switched out / paused / stopped / detached pauses, destroy destroys. Each lifecycle call is made
 * only when it changes the lifecycle's state, and nothing follows a destroy.
 * <p>
 * A helper made for a session (manualStart true) gets its lifecycle with setLifecycle and ignores
 * states until start() has run; a window's or panel's helper is started by bindLifecycle.
 */
public class PelteZaHelper {
    private static final String TAG = "PelteZaHelper";

    private final boolean manualStart;
    private WebCompass.ILifecycle lifecycle;
    private boolean started;
    private boolean created;
    private boolean resumed;
    private boolean destroyed;
    private int windowType;
    private int windowHashCode;

    public PelteZaHelper(boolean manualStart) {
        this.manualStart = manualStart;
    }

    public void setLifecycle(WebCompass.ILifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** Sets the lifecycle and starts the helper, for a helper that follows a window. */
    public void bindLifecycle(WebCompass.ILifecycle lifecycle) {
        this.lifecycle = lifecycle;
        if (!manualStart) {
            started = true;
        }
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public void setWindowHashCode(int windowHashCode) {
        this.windowHashCode = windowHashCode;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void onWindowStateChange(byte state) {
        dispatch(state);
    }

    public void dispatch(byte state) {
        WebCompass.ILifecycle target = lifecycle;
        if (!started || target == null || destroyed) {
            return;
        }
        Log.d(TAG, "window " + windowHashCode + " (type " + windowType + ") state " + state);
        switch (state) {
            case AbsWindow.STATE_ON_ATTACH:
            case AbsWindow.STATE_ON_WIN_STACK_CREATE:
                create(target);
                break;
            case AbsWindow.STATE_AFTER_PUSH_IN:
            case AbsWindow.STATE_ON_SHOW:
            case AbsWindow.STATE_AFTER_SWITCH_IN:
            case AbsWindow.STATE_ON_SWITCH_IN:
            case AbsWindow.STATE_ON_START:
            case AbsWindow.STATE_ON_RESUME:
                create(target);
                if (!resumed) {
                    resumed = true;
                    target.onResume();
                }
                break;
            case AbsWindow.STATE_BEFORE_POP_OUT:
            case AbsWindow.STATE_ON_HIDE:
            case AbsWindow.STATE_AFTER_SWITCH_OUT:
            case AbsWindow.STATE_ON_SWITCH_OUT:
            case AbsWindow.STATE_ON_PAUSE:
            case AbsWindow.STATE_ON_STOP:
            case AbsWindow.STATE_ON_DETACH:
                pause(target);
                break;
            case AbsWindow.STATE_ON_WIN_STACK_DESTROY:
            case AbsWindow.STATE_ON_DESTROY:
                pause(target);
                if (created) {
                    target.onDestroy();
                }
                destroyed = true;
                break;
            default:
                break;
        }
    }

    private void create(WebCompass.ILifecycle target) {
        if (!created) {
            created = true;
            target.onCreate();
        }
    }

    private void pause(WebCompass.ILifecycle target) {
        if (resumed) {
            resumed = false;
            target.onPause();
        }
    }
}
