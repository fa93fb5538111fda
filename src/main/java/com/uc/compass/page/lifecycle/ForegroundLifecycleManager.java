/*
 * Reports whether the app is in the foreground by counting activity start and stop callbacks, and
 * tells listeners when the count goes from zero to one or from one to zero. A single instance is
 * made lazily and registers itself with the Application only when one is available. The count is
 * guarded by the instance lock, and listeners are called after that lock is released.
 */
package com.uc.compass.page.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrivik.util.AppContextProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground: it counts the started activities and tells its
 * listeners when the count leaves or reaches zero.
 */
public final class ForegroundLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /** Told when the app comes to the foreground or goes to the background. */
    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static volatile ForegroundLifecycleManager sInstance;

    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedCount;

    private ForegroundLifecycleManager() {
    }

    /** The manager; it starts watching the app's activities on first use. */
    public static ForegroundLifecycleManager get() {
        if (sInstance == null) {
            synchronized (ForegroundLifecycleManager.class) {
                if (sInstance == null) {
                    ForegroundLifecycleManager manager = new ForegroundLifecycleManager();
                    Application app = AppContextProvider.getApplication();
                    // Without an Application the manager is never registered, so its count stays
                    // zero, isForeground stays false and no listener fires.
                    if (app != null) {
                        app.registerActivityLifecycleCallbacks(manager);
                    }
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // addIfAbsent stops one listener from being notified twice per change.
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public synchronized boolean isForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameForeground;
        synchronized (this) {
            // For example, a count going from 0 to 1 fires onForeground, while a second activity
            // going from 1 to 2 fires nothing.
            cameForeground = mStartedCount == 0;
            mStartedCount++;
        }
        if (cameForeground) {
            // The copy-on-write list iterates a snapshot, so listeners may add or remove listeners
            // during dispatch.
            for (Listener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentBackground;
        synchronized (this) {
            // A stop with no counted start, such as an activity started before registration, is
            // ignored so the count never goes negative.
            if (mStartedCount == 0) {
                return;
            }
            mStartedCount--;
            wentBackground = mStartedCount == 0;
        }
        if (wentBackground) {
            for (Listener listener : mListeners) {
                listener.onBackground();
            }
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
