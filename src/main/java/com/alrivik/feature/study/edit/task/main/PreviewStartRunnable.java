/*
 * Tries to start the preview held by the listener's outer TakePicPreviewView. It reports false
 * through the callback when there is no preview or start() returns false; on success it reports
 * nothing here.
 */
package com.alrivik.feature.study.edit.task.main;

import android.webkit.ValueCallback;

public final class PreviewStartRunnable implements Runnable {
    public final TakePicPreviewView.Listener owner;
    public final ValueCallback callback;

    public PreviewStartRunnable(TakePicPreviewView.Listener listener, ValueCallback callback) {
        this.owner = listener;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TakePicPreviewView view = this.owner.outer;
        if (TakePicPreviewView.getPreview(view) == null || !TakePicPreviewView.getPreview(view).start()) {
            Boolean result = Boolean.FALSE;
            this.callback.onReceiveValue(result);
        }
    }
}
