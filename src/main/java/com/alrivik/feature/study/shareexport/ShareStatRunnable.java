package com.alrivik.feature.study.shareexport;

/** Reports the share stat of the handler once its share flow has started (main thread). */
public final class ShareStatRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public ShareStatRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.reportShareStat();
    }
}
