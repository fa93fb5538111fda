/*
 * Click listener that sends a reset event with a null payload through the host's view model. After
 * that it posts a ViewCaptureRunnable wrapping this listener to ThreadManager, so the reset is
 * always sent before the runnable is queued.
 */
package com.alrivik.feature.study.home.tab;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;

public class ResetCameraStateListener extends SafeClickListener {

    ResetCameraStateListener(HomeCameraSettingView host) {
        this.host = host;
    }

    final HomeCameraSettingView host;

    @Override
    protected void onSafeClick(View v) {
        HomeCameraSettingView.getViewModel(host).getResetEvent().send(null);
        ThreadManager.post(2, new ViewCaptureRunnable(this));
    }
}
