/*
 * Reports a scroll to AppRuntime using the stat context of the scroll listener's setting view.
 */
package com.alrivik.feature.study.home.tab;

import runtime.AppRuntime;

public final class RefreshRunnable implements Runnable {
    public final ScrollThrottleListener outer;

    public RefreshRunnable(ScrollThrottleListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        AppRuntime.INSTANCE.onScrolled(HomeCameraSettingView.getStatContext(outer.mCaptureSettingView));
    }
}
