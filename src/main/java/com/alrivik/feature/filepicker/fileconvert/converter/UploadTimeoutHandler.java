/*
 * Fails the Office upload phase when the delayed timeout message arrives: message 1 marks the
 * shared state timed out and reports error 2 "upload_time_out" through the listener, which passes
 * it on to the reporter and the convert callback.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 上传超时消息处理器。
 */
class UploadTimeoutHandler extends Handler {
    private final UploadTimeoutState state;
    private final UploadTimeoutState.UploadListener listener;

    UploadTimeoutHandler(UploadTimeoutState state, Looper looper, UploadTimeoutState.UploadListener listener) {
        super(looper);
        this.state = state;
        this.listener = listener;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            state.setTimedOut(true);
            // The listener must be an UploadProgressListener, because it is cast to one here.
            if (listener != null) {
                ((UploadProgressListener) listener).onError(2, "upload_time_out");
            }
        }
    }
}
