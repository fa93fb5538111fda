/*
 * Lifecycle hooks for the main activity. Pause and resume are forwarded to StatusBarManager.
 * Destruction posts MainPresenter$1 to the background thread for HTTP cache statistics and
 * cleanup.
 */
package com.alrivik.main;

import android.app.Activity;

import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.base.environment.UiEnvironment;
import com.ucweb.common.util.thread.ThreadManager;

import devicemode.DeviceModeUtil;

import lifecycle.PresenterLifecycle;

public class MainPresenter implements PresenterLifecycle {
    private Activity activity;
    private UiEnvironment environment;
    private int cachedMode = -1;

    public MainPresenter(Activity activity, UiEnvironment environment) {
        this.activity = activity;
        this.environment = environment;
    }

    /**
     * Computes the device mode once and caches it: 0 for primary mode, 1 for secondary mode and 2
     * otherwise, with -1 meaning not yet computed. It is static and takes the presenter so that
     * MainPresenter$1 can read the private field.
     */
    static int getCachedMode(MainPresenter presenter) {
        if (-1 == presenter.cachedMode) {
            presenter.cachedMode = DeviceModeUtil.isPrimaryMode() ? 0 : DeviceModeUtil.isSecondaryMode() ? 1 : 2;
        }
        return presenter.cachedMode;
    }

    @Override
    public void onDestory() {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new MainPresenter$1(this));
    }

    @Override
    public void onPause() {
        StatusBarManager.getInstance().onActivityPause(activity);
    }

    @Override
    public void onResume() {
        StatusBarManager.getInstance().onActivityResume(activity);
    }

}
