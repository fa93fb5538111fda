package com.alrivik.feature.study.shareexport;

/** Opens the latest-scans page behind the asset page the handler opened. */
public final class OpenLatestPageRunnable implements Runnable {
    private final DefaultShareExportHandler handler;

    public OpenLatestPageRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.openAssetPage(false);
    }
}
