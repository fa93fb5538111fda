/*
 * Tracks whether the app is in the foreground by counting started activities through the
 * platform's activity lifecycle callbacks. Each getInstance call retries registering the single
 * instance with the Application until it succeeds, so the state stays unknown until then. Start
 * and stop callbacks change the count and state under the instance lock, while getCurrentState
 * reads the volatile state without locking.
 */
package com.uc.sdk.cms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.context.ApplicationContextHolder;

/**
 * Whether the app is in the foreground, for the CMS client: it counts the activities that are
 * started. {@link #STATE_UNKNOWN} until it could follow the app's activities.
 */
public final class CMSLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    private static final CMSLifecycleHelper INSTANCE = new CMSLifecycleHelper();

    private volatile boolean registered;
    private int startedCount;
    private volatile int state = STATE_UNKNOWN;

    private CMSLifecycleHelper() {
    }

    public static CMSLifecycleHelper getInstance() {
        INSTANCE.ensureRegistered();
        return INSTANCE;
    }

    /**
     * The volatile flag lets later calls skip the lock; the second check inside the lock keeps two
     * threads from both registering the callbacks.
     */
    private void ensureRegistered() {
        if (registered) {
            return;
        }
        synchronized (this) {
            if (registered) {
                return;
            }
            Context context = ApplicationContextHolder.getInstance().getContext();
            Context app = context != null ? context.getApplicationContext() : null;
            // With no context, or one that is not an Application, registered stays false, so the
            // next getInstance tries again.
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(this);
                registered = true;
            }
        }
    }

    /** {@link #STATE_FOREGROUND}, {@link #STATE_BACKGROUND} or {@link #STATE_UNKNOWN}. */
    public int getCurrentState() {
        return state;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
        state = STATE_FOREGROUND;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop has no counted start, such as
        // for an activity started before registration.
        if (startedCount > 0) {
            startedCount--;
        }
        // Switching from activity A to B runs start B (count 2) before stop A (count 1), so the
        // state stays foreground.
        if (startedCount == 0) {
            state = STATE_BACKGROUND;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
