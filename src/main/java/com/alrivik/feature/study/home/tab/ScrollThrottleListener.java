/*
 * Throttles scroll events: at most one is acted on every 3000 milliseconds, and for that event a
 * SettingStateRunnable is run on a worker thread.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

public class ScrollThrottleListener implements View.OnScrollChangeListener {
    /**
     * refreshTime is a one-element array held by reference, so the creator and this listener share
     * the last accepted time.
     */
    ScrollThrottleListener(HomeCameraSettingView homeCameraSettingView, final long[] refreshTime) {
        mCaptureSettingView = homeCameraSettingView;
        mRefreshTime = refreshTime;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (System.currentTimeMillis() - mRefreshTime[0] < 3000) {
            return;
        }
        // The timestamp is updated before the task is queued, so events that follow soon after are
        // dropped even while the task is still running.
        mRefreshTime[0] = System.currentTimeMillis();
        ThreadManager.execute(new SettingStateRunnable(this));
    }

    final HomeCameraSettingView mCaptureSettingView;
    final long[] mRefreshTime;
}
