package com.alrivik.feature.study.main.camera.base;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Completes an animated-zoom future once the controller has applied the zoom's target (the
 * controller's future is done, whether it applied or failed).
 */
final class AttachmentComponent implements Runnable {
    private final CallbackToFutureAdapter.Completer<Void> completer;

    AttachmentComponent(CallbackToFutureAdapter.Completer<Void> completer) {
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
