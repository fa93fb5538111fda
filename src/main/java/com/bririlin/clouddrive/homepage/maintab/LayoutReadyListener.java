/*
 * Runs start-up work on the main tab view's first global layout. It prompts for login if the user
 * is logged out, checks the device limit on first launch and records the first-layout benchmark.
 */
package com.bririlin.clouddrive.homepage.maintab;

import android.view.ViewTreeObserver;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.startup.StartUpBenchmark;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CDHomePageMainTabView mainTabView;

    LayoutReadyListener(CDHomePageMainTabView mainTabView) {
        this.mainTabView = mainTabView;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes it run once, so later layout passes never repeat the
        // login prompt, the device check or the benchmark.
        this.mainTabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!UserInfoProxy.getInstance().isLoggedIn()) {
            UserInfoProxy.getInstance().showLoginWindow();
        }
        if (this.mainTabView.firstLaunch) {
            this.mainTabView.checkDeviceLimit();
        }
        StartUpBenchmark.onFirstLayout();
    }
}
