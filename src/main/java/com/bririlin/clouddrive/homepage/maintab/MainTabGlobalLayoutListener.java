/*
 * One-shot layout listener: on the main tab view's first global layout it unregisters itself,
 * shows the login window if not logged in, runs the device-limit check if one is pending, then
 * records the first-layout benchmark.
 */
package com.bririlin.clouddrive.homepage.maintab;

import android.view.ViewTreeObserver;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.startup.StartUpBenchmark;

public final class MainTabGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CDHomePageMainTabView tabView;

    MainTabGlobalLayoutListener(CDHomePageMainTabView cDHomePageMainTabView) {
        this.tabView = cDHomePageMainTabView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // Removing itself first stops later layout passes from repeating the login prompt and the
        // check.
        this.tabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().showLoginWindow();
        }
        CDHomePageMainTabView cDHomePageMainTabView = this.tabView;
        if (cDHomePageMainTabView.deviceLimitCheckPending) {
            cDHomePageMainTabView.checkDeviceLimit();
        }
        StartUpBenchmark.recordFirstLayout();
    }
}
