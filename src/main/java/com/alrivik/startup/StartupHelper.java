/*
 * Tracks the main activity through a weak reference. setMainActivity sets it outright. Lifecycle
 * callbacks, registered by the first getInstance call that finds the Application, fill it with a
 * newly created activity when none is held and clear it when the held one is destroyed.
 * getMainActivity gives null for a finishing activity as well as for a collected one.
 */
package com.alrivik.startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrivik.util.AppContextProvider;

import java.lang.ref.WeakReference;

/**
 * Knows the app's main activity: the first activity created in the process, as long as it lives.
 */
public final class StartupHelper {

    private static final StartupHelper INSTANCE = new StartupHelper();

    /**
     * Weak so that a destroyed activity is not kept alive; the reference object itself starts
     * empty and is never null.
     */
    private WeakReference<Activity> mMainActivity = new WeakReference<>(null);
    private boolean mRegistered;

    private StartupHelper() {
    }

    public static StartupHelper getInstance() {
        // Registration is retried on each call until the Application is known, so activities
        // created before that call are seen only if setMainActivity is used.
        INSTANCE.ensureRegistered();
        return INSTANCE;
    }

    public synchronized void setMainActivity(Activity activity) {
        mMainActivity = new WeakReference<>(activity);
    }

    public synchronized Activity getMainActivity() {
        Activity a = mMainActivity.get();
        return a == null || a.isFinishing() ? null : a;
    }

    private synchronized void ensureRegistered() {
        if (mRegistered) {
            return;
        }
        Application app = AppContextProvider.getApplication();
        if (app == null) {
            return;
        }
        // Set before registering, so no later call adds a second set of callbacks.
        mRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (StartupHelper.this) {
                    // getMainActivity counts a finishing activity as none, so a new activity
                    // replaces one that is finishing but not yet destroyed.
                    if (getMainActivity() == null) {
                        mMainActivity = new WeakReference<>(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (StartupHelper.this) {
                    // Compares identity, so destroying any other activity leaves the held one in
                    // place.
                    if (mMainActivity.get() == activity) {
                        mMainActivity = new WeakReference<>(null);
                    }
                }
            }
        });
    }
}
