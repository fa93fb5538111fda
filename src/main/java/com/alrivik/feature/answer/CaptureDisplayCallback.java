package com.alrivik.feature.answer;

import android.hardware.display.VirtualDisplay;

import com.uc.sdk.ulog.ULog;

/**
 * Display callback used by startCapture. It only logs and starts no capture, unlike the one the
 * service's createVirtualDisplay registers.
 */
class CaptureDisplayCallback extends VirtualDisplay.Callback {

    @Override
    public void onPaused() {
        ULog.i("AnswerAssistService", "mVirtualDisplay.onPaused");
    }

    @Override
    public void onResumed() {
        ULog.i("AnswerAssistService", "mVirtualDisplay.onResumed");
    }

    @Override
    public void onStopped() {
        ULog.e("AnswerAssistService", "mVirtualDisplay.onStopped");
    }
}
