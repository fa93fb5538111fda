package com.alrivik.feature.study.shareexport;

/** The panel's leave flow has been handled: the handler's trace ends. */
public final class ThreadFinishRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public ThreadFinishRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.mTrace.finish();
    }
}
