package com.alrivik.feature.study.shareexport;

/** The export's result has been handled and its loading has shown long enough. */
public final class WaitExportRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public WaitExportRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.dismissLoading();
    }
}
