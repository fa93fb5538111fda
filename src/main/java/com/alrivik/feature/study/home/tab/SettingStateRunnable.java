/*
 * Runnable that records a setting-scroll statistic through CameraSampleStats, using the chat
 * context of the capture setting view held by the given ScrollThrottleListener.
 */
package com.alrivik.feature.study.home.tab;

import web.callback.CameraSampleStats;

public final class SettingStateRunnable implements Runnable {
    public final ScrollThrottleListener outer;

    public SettingStateRunnable(ScrollThrottleListener scrollThrottleListener) {
        this.outer = scrollThrottleListener;
    }

    @Override
    public final void run() {
        CameraSampleStats.INSTANCE.statSettingScroll(HomeCameraSettingView.getChatContext(this.outer.mCaptureSettingView));
    }
}
